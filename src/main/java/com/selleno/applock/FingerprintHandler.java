/*
 * Fingerprint callback that, on a successful match, writes false to a per-package flag in
 * SharedPreferences and removes a view from the WindowManager. generateKey creates an
 * AES/CBC/PKCS7 key in AndroidKeyStore that requires user authentication, and cipherInit loads it
 * into an encrypting Cipher. generateKey must run before cipherInit, because it is what sets
 * keyStore. startAuth begins listening and keeps the CancellationSignal so removeFingerPrint can
 * stop it; errors, failures and help messages are only logged.
 */
package com.selleno.applock;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Created by each startAuth and cleared in removeFingerPrint. Null means no authentication is
     * pending.
     */
    private CancellationSignal cancellationSignal;
    private Context context;
    private KeyStore keyStore;
    private Cipher cipher;
    /**
     * Prefix of the preference key written on success: pk + "screen".
     */
    private String pk;
    private SharedPreferences sp;

    private WindowManager wm;
    private RelativeLayout rv;

    /**
     * Supplies what startAuth and onAuthenticationSucceeded need. With the no-argument
     * constructor, context and sp stay null.
     */
    public FingerprintHandler(Context context, String pk, SharedPreferences sp, WindowManager wm, RelativeLayout rv) {
        this.context = context;
        this.pk = pk;
        this.sp = sp;
        this.wm = wm;
        this.rv = rv;
    }
    public FingerprintHandler(){

    }

    public void startAuth(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        // Without USE_FINGERPRINT nothing is started, so no callback will fire.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

        } else {

            cancellationSignal = new CancellationSignal();
            // Passing this registers this object's callbacks for the session, and flags 0 selects
            // no options.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }
    }
     public void removeFingerPrint() {
        // Guards against a second call or one made before startAuth. The field is nulled after
        // cancel, so the next startAuth makes a fresh signal.
        if (null != cancellationSignal && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.e("Fingerprint", "Error");

    }

    @Override
    public void onAuthenticationHelp(int help, CharSequence helpString) {
        Log.e("Fingerprint", "Help");
    }

    @Override
    public void onAuthenticationFailed() {
        Log.e("Fingerprint", "Faild");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Log.e("Fingerprint", "Succsess");

        // The fp preference defaults to true, so a missing key still lets a match write the flag
        // and remove the view.
        if (sp.getBoolean("fp", true)) {

            SharedPreferences.Editor editor = sp.edit();
            // Writes false under pk + "screen". For example, pk "com.example.app" gives the key
            // "com.example.appscreen".
            editor.putBoolean(pk + "screen", false);
            editor.commit();
            editor.apply();
            try {
                // removeView throws if rv is not attached. That exception is caught and dropped,
                // so a repeated success does not crash.
                if(wm!=null) {
                    wm.removeView(rv);
                }
                else {
                    wm =null;
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Alias of the key in AndroidKeyStore, which generateKey and cipherInit must share.
     */
    private static final String KEY_NAME = "App lock";

    public void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
        try {
            // AndroidKeyStore needs load(null) before use, since it takes no stream or password.
            keyStore.load(null);
            // The key may encrypt and decrypt with CBC and PKCS7 padding, and
            // setUserAuthenticationRequired allows its use only after the user authenticates.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // Generating under an alias that already exists replaces the old key.
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException |CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    public boolean cipherInit() {
        try {
            // Builds the transformation AES/CBC/PKCS7Padding, matching the modes the key was
            // generated with.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,null);


            // If the key was invalidated, for instance by newly enrolled fingerprints, init throws
            // KeyPermanentlyInvalidatedException and the method returns false. Other failures
            // become a RuntimeException.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
}
