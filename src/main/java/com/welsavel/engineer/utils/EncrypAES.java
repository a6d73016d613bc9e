package com.welsavel.engineer.utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5Padding with the app's fixed key: phone numbers and SMS codes travel as hex of this. */
public class EncrypAES {

    private static EncrypAES instance;
    private final SecretKeySpec key = new SecretKeySpec("WelsavelEngineer".getBytes(StandardCharsets.UTF_8), "AES");
    private Cipher cipher;

    private EncrypAES() {
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized EncrypAES getInstance() {
        if (instance == null) {
            instance = new EncrypAES();
        }
        return instance;
    }

    public synchronized byte[] Encrytor(String str) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized byte[] Decryptor(byte[] buff) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(buff);
    }
}
