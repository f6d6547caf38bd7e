/* Stand-in for the prebuilt native engines that MainApplication loads (stlport_shared,
 * wfacialtrack, self_portrait_jni): no Java class declares native methods in them, so an empty
 * library is all the app needs to start. */
