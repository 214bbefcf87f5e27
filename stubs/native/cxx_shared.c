/* Stand-in for libc++_shared.so, the C++ runtime that the app loads before libmediaControl.so.
 * The stand-in media library is plain C, so this library is empty. */
