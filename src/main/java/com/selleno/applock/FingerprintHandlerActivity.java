/*
 * Drives a fingerprint unlock: generateKey creates an AES/CBC/PKCS7 key in the Android keystore
 * that needs user authentication, cipherInit loads that key into an encrypting Cipher, and
 * startAuth asks FingerprintManager to scan with this object as the callback. generateKey must run
 * before cipherInit, because only generateKey assigns the keyStore field. A successful scan opens
 * MainActivity in a new task and finishes the activity given to the constructor. Failures and
 * errors are only logged. removeFingerPrint cancels a scan that startAuth began.
 */
package com.selleno.applock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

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

public class FingerprintHandlerActivity extends FingerprintManager.AuthenticationCallback {
    /**
     * The host activity, used for the permission check, for starting MainActivity, and finished
     * after a successful scan.
     */
    private Activity context;
    /**
     * Set by each startAuth and cleared by removeFingerPrint; null when no scan was started or the
     * last one was cancelled here.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Keystore alias shared by generateKey and cipherInit; cipherInit finds the key only because
     * both use this same value.
     */
    private static final String KEY_NAME = "App lock";
    private Cipher cipher;
    private KeyStore keyStore;

    public FingerprintHandlerActivity(Activity c) {
        context = c;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject object) {
        // Without the permission, authenticate is never called and no callback ever fires.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A new signal per call, since a cancelled signal stays cancelled; the field is
        // overwritten, so only the latest scan can be cancelled.
        this.cancellationSignal = new CancellationSignal();
        // Flags are 0 and no handler is passed; results arrive through the callback methods below.
        manager.authenticate(object, this.cancellationSignal, 0, this, null);
    }

    public void removeFingerPrint() {
        // Does nothing when no scan was started or it is already cancelled, so a second call has
        // no effect.
        if (this.cancellationSignal != null && !this.cancellationSignal.isCanceled()) {
            this.cancellationSignal.cancel();
            this.cancellationSignal = null;
        }
    }

    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        Log.e("Fingerprint", "Error");
    }

    /**
     * Called for a print that does not match; the scan keeps running, so the user can try again.
     */
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        Log.e("Fingerprint", "Fail");
    }

    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
        super.onAuthenticationSucceeded(authenticationResult);
        nextmain();
    }

    /**
     * Starts MainActivity with NEW_TASK, then finishes the host activity so Back does not return
     * to the lock screen.
     */
    public void nextmain() {
        Intent intent = new Intent(this.context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        this.context.finish();
    }


    public void generateKey() {
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            try {
                // Loading with null initialises the Android keystore, which must happen before
                // keys are generated or read.
                this.keyStore.load(null);
                // Key rules: encrypt and decrypt, CBC mode, PKCS7 padding, and use only after the
                // user authenticates. Generating again under the same alias replaces the earlier
                // key.
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                keyGenerator.generateKey();
            } catch (IOException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | CertificateException e) {
                throw new RuntimeException(e);
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
    }

    public boolean cipherInit() {
        try {
            this.cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            try {
                this.keyStore.load(null);
                // Reads the key by alias with no password; because the key requires user
                // authentication, the cipher can only be used after a scan made with a
                // CryptoObject wrapping it.
                this.cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) this.keyStore.getKey(KEY_NAME, null));
                return true;
            } catch (KeyPermanentlyInvalidatedException e) {
                return false;

            } catch (IOException | InvalidKeyException | KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | CertificateException e) {
                throw new RuntimeException("Failed to init Cipher", e);
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
    }
}
