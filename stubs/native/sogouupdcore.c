/*
 * STAND-IN for libsogouupdcore, the maker's native library that
 * com.evrovan.passportsdk.codec.EncryptTool loads (System.loadLibrary("sogouupdcore")).
 * Its encryptAES/decryptAES encrypt the login data the SDK stores (user info, share token).
 * This small replacement does real AES-128 (ECB, PKCS#5 padding) with a key of its own,
 * through the JVM's javax.crypto.Cipher; decryptAES is the inverse of encryptAES, and both
 * return null for input they cannot handle. Built by the pom with gcc into target/native.
 */
#include <jni.h>

static const jbyte KEY[16] = {'p', 'p', '-', 's', 't', 'a', 'n', 'd',
                              '-', 'i', 'n', '-', 'k', 'e', 'y', '1'};

static jbyteArray crypt(JNIEnv *env, jbyteArray in, jint mode) {
    if (in == NULL) {
        return NULL;
    }
    jclass cipherClass = (*env)->FindClass(env, "javax/crypto/Cipher");
    jclass keyClass = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    if (cipherClass == NULL || keyClass == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jmethodID getInstance = (*env)->GetStaticMethodID(env, cipherClass, "getInstance",
            "(Ljava/lang/String;)Ljavax/crypto/Cipher;");
    jmethodID init = (*env)->GetMethodID(env, cipherClass, "init", "(ILjava/security/Key;)V");
    jmethodID doFinal = (*env)->GetMethodID(env, cipherClass, "doFinal", "([B)[B");
    jmethodID keyInit = (*env)->GetMethodID(env, keyClass, "<init>", "([BLjava/lang/String;)V");

    jbyteArray key = (*env)->NewByteArray(env, 16);
    (*env)->SetByteArrayRegion(env, key, 0, 16, KEY);
    jobject spec = (*env)->NewObject(env, keyClass, keyInit, key, (*env)->NewStringUTF(env, "AES"));
    jobject cipher = (*env)->CallStaticObjectMethod(env, cipherClass, getInstance,
            (*env)->NewStringUTF(env, "AES/ECB/PKCS5Padding"));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    (*env)->CallVoidMethod(env, cipher, init, mode, spec);
    jbyteArray out = NULL;
    if (!(*env)->ExceptionCheck(env)) {
        out = (jbyteArray) (*env)->CallObjectMethod(env, cipher, doFinal, in);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return out;
}

/* javax.crypto.Cipher.ENCRYPT_MODE = 1, DECRYPT_MODE = 2 */
JNIEXPORT jbyteArray JNICALL
Java_com_evrovan_passportsdk_codec_EncryptTool_encryptAES(JNIEnv *env, jclass clazz, jbyteArray in) {
    return crypt(env, in, 1);
}

JNIEXPORT jbyteArray JNICALL
Java_com_evrovan_passportsdk_codec_EncryptTool_decryptAES(JNIEnv *env, jclass clazz, jbyteArray in) {
    return crypt(env, in, 2);
}
