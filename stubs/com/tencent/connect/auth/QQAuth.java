/*
 * Stand-in for the QQ (Tencent Open) SDK's QQAuth. The project only declares a field of this type
 * (QQLoginManager.mQQAuth) and calls nothing on it.
 */
package com.tencent.connect.auth;

public class QQAuth {
}
