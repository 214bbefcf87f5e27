// Stand-in for the QQ open SDK (not served by any registry): a type the app only declares.
package com.tencent.connect.auth;

public class QQAuth {
}
