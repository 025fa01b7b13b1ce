package org.anddev.andengine.level;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for AndEngine's LevelLoader (not AndEngine): reads an XML stream with the JDK's SAX
 * parser and hands each start element to the loader registered for its name.
 */
public class LevelLoader {
	private HashMap<String, IEntityLoader> mEntityLoaders = new HashMap<String, IEntityLoader>();

	public interface IEntityLoader {
		public void onLoadEntity(String pEntityName, Attributes pAttributes);
	}

	public void registerEntityLoader(String pEntityName, IEntityLoader pEntityLoader) {
		mEntityLoaders.put(pEntityName, pEntityLoader);
	}

	public void loadLevelFromStream(InputStream pInputStream) throws IOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(pInputStream, new DefaultHandler() {
				@Override
				public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes) {
					String name = pLocalName.length() > 0 ? pLocalName : pQName;
					IEntityLoader loader = mEntityLoaders.get(name);
					if (loader != null) {
						loader.onLoadEntity(name, pAttributes);
					}
				}
			});
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}
}
