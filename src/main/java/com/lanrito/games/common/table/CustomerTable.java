/*
 * Keeps one customer id and saves or restores it either as a text file in the shared folder or,
 * when the SD card flag is off, as an encoded string in private SharedPreferences. write
 * serializes the id through toString, and load reads the stored lines back and passes the first
 * one to getData, so both sides depend on the ';' field format. The same flag picks the store for
 * both calls, and the constructor creates the shared folder first when the file store is in use.
 */
package com.lanrito.games.common.table;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanrito.games.common.res.CommonConst;
import com.lanrito.games.common.utils.OriginalDataProcess;
import com.lanrito.games.common.utils.TablePath;
import com.lanrito.games.common.utils.Utils;

public class CustomerTable
{
    /**
     * File store used only when the SD card flag is on; it sits inside the shared folder that the
     * constructor creates.
     */
    public static String CUSTOMER_PATH = TablePath.SHARE_PATH + TablePath.SEPARATOR_PATH + "customer.txt";
    public static String PROP_PERFERENCES = "Customer";

    private String customerId;

    public CustomerTable()
    {
        customerId = "";

        // A failure to create the folder is only logged, and construction goes on with an empty
        // id.
        if (CommonConst.enableSDCard)
        {
            try
            {
                Utils.createDir(TablePath.SHARE_PATH);
            }
            catch (Exception e)
            {
                Log.e("Create share folder error!", e.toString());
            }
        }
    }

    public void setCustomerId(String id)
    {
        customerId = id;
    }

    public String getCustomerId()
    {
        return customerId;
    }

    /**
     * Returns the string saved under key "Customer" in the preferences named after the game, or ""
     * when nothing has been saved yet.
     */
    public String checkPreferences(Context mContext)
    {
        int mode = Context.MODE_PRIVATE;
        SharedPreferences myPreferences = mContext.getSharedPreferences(CommonConst.F2F_GAME_NAME, mode);
        String stream = myPreferences.getString(PROP_PERFERENCES, "");
        return stream;
    }

    public void load(Context mContext) throws Exception
    {
        String[] data = null;

        if (CommonConst.enableSDCard)
        {
            try
            {
                data = Utils.readFile(CUSTOMER_PATH);
            }
            catch (Exception e)
            {
                // an unreadable file leaves the customer data unchanged
            }
        }
        else
        {
            String stream = checkPreferences(mContext);
            // An empty or absent entry leaves data null, so load keeps the current id.
            if (stream != null && !stream.equals(""))
            {
                data = OriginalDataProcess.AES1282Strings(stream);
            }
        }

        if (data != null && data.length > 0)
        {
            try
            {
                // Only the first line is parsed, and any exception it raises reaches the caller.
                getData(data[0]);
            }
            catch (Exception e)
            {
                throw e;
            }
        }
    }

    public void write(Context mContext) throws Exception
    {
        String[] data = new String[1];
        // For id "abc" this line holds "abc;0".
        data[0] = this.toString();
        if (data != null && data.length > 0)
        {
            if (CommonConst.enableSDCard)
            {
                Utils.writeFile(CUSTOMER_PATH, data);
            }
            else
            {
                int mode = Context.MODE_PRIVATE;
                SharedPreferences myPreferences = mContext.getSharedPreferences(CommonConst.F2F_GAME_NAME, mode);
                SharedPreferences.Editor myEditor = myPreferences.edit();
                myEditor.putString(PROP_PERFERENCES, OriginalDataProcess.Strings2AES128(data));
                // commit writes synchronously, so the value is stored by the time write returns.
                myEditor.commit();
            }
        }
    }

    public void getData(String data)
    {
        // "abc;0" splits into ["abc","0"], so the id becomes "abc"; an empty id is saved as ";0",
        // which splits into ["","0"] and restores "". An id containing ';' comes back only up to
        // that character.
        String[] datas = data.split(TablePath.SEPARATOR_ITEM);
        if (datas != null && datas.length > 0)
        {
            customerId = datas[0];
        }
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // customer id
        sb.append(customerId).append(TablePath.SEPARATOR_ITEM);
        // Second field is always 0, and getData ignores it.
        sb.append(0);
        return sb.toString();
    }
}
