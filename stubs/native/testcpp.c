/* Stand-in for the game's native library libtestcpp.so (the Cocos2d-x game code).
   Empty on purpose: it only lets System.loadLibrary("testcpp") succeed. */
int testcpp_stand_in = 0;
