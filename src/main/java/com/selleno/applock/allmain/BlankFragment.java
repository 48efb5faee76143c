/*
 * Shows a startup screen that fetches a remote configuration with one Volley POST and then opens
 * MainActivity2. onCreateView first runs the sixteen decoding methods, whose results fill the
 * instance fields used as the request URL, the form parameter names and values, and the JSON keys
 * of the reply; only after that does checkinternet either show the blocking retry dialog or call
 * connect. The reply handler checks the package name, then copies ad identifiers, five button
 * status and URL pairs and seven flags for each of 36 screens into public static fields, or blanks
 * them all when ads are off. The request queue field doubles as the guard that failures reset.
 */
package com.selleno.applock.allmain;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selleno.applock.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two kinds of state live here: instance fields that hold the decoded strings and are set again on
 * every onCreateView, and public static fields that hold the parsed configuration. The static
 * fields belong to the class, not to one fragment, so they keep their values after this fragment
 * is destroyed and are visible to any code in the process. Nothing in this class resets them
 * before a new request, so until a reply arrives they hold null on a fresh process or the values
 * from the last reply that got that far.
 */
public class BlankFragment extends Fragment {

    /**
     * The root view inflated in onCreateView, kept so that progresscard can be looked up from it
     * and returned to the framework.
     */
    View view;
    /**
     * These three hold decoded strings used as keys into the reply: error names the array of key
     * names, network names the object of general values, and screen names the object of per-screen
     * flags. They are null until decrypt2, decrypt3 and decrypt4 have run.
     */
    String screen, network, error;
    /**
     * Null means no request is under way or answered yet. connect creates it and sends, while the
     * JSONException catch and the error listener stop it and put null back, which re-opens connect
     * for the Retry button.
     */
    RequestQueue requestQueue_gc = null;
    /**
     * packagename is read from the reply and compared with the package literal; appstatus and
     * adstatus are "1" to go on and to load ad values. All three stay null if the reply never
     * reaches the line that sets them.
     */
    public static String packagename, adstatus, appstatus;
    /**
     * Decoded suffixes, not values: each is appended to a screen prefix such as "s1" to build a
     * key in the per-screen object. scadstatus builds the keys stored into the sN_adstatus fields
     * and bstatus those of sN_bannerstatus; the other five match their field names.
     */
    String nativestatus, bstatus, interstatus, rewardstatus, backadstatus, webadstatus, scadstatus;
    /**
     * Seven flags per screen, for screens 1 to 36 on the declaring lines that follow, all read
     * from the per-screen object when adstatus is "1" and all set to "" otherwise. In the shown
     * code only s1_adstatus and s1_interstatus are compared, in the reply handler, to pick how
     * MainActivity2 is opened.
     */
    public static String s1_adstatus, s1_bannerstatus, s1_nativestatus, s1_interstatus, s1_rewardstatus, s1_backadstatus, s1_webadstatus;
    public static String s2_adstatus, s2_bannerstatus, s2_nativestatus, s2_interstatus, s2_rewardstatus, s2_backadstatus, s2_webadstatus;
    public static String s3_adstatus, s3_bannerstatus, s3_nativestatus, s3_interstatus, s3_rewardstatus, s3_backadstatus, s3_webadstatus;
    public static String s4_adstatus, s4_bannerstatus, s4_nativestatus, s4_interstatus, s4_rewardstatus, s4_backadstatus, s4_webadstatus;
    public static String s5_adstatus, s5_bannerstatus, s5_nativestatus, s5_interstatus, s5_rewardstatus, s5_backadstatus, s5_webadstatus;
    public static String s6_adstatus, s6_bannerstatus, s6_nativestatus, s6_interstatus, s6_rewardstatus, s6_backadstatus, s6_webadstatus;
    public static String s7_adstatus, s7_bannerstatus, s7_nativestatus, s7_interstatus, s7_rewardstatus, s7_backadstatus, s7_webadstatus;
    public static String s8_adstatus, s8_bannerstatus, s8_nativestatus, s8_interstatus, s8_rewardstatus, s8_backadstatus, s8_webadstatus;
    public static String s9_adstatus, s9_bannerstatus, s9_nativestatus, s9_interstatus, s9_rewardstatus, s9_backadstatus, s9_webadstatus;
    /**
     * From screen 10 on the prefix has three characters, so the key for s10_bannerstatus is "s10"
     * followed by bstatus with no separator between them.
     */
    public static String s10_adstatus, s10_bannerstatus, s10_nativestatus, s10_interstatus, s10_rewardstatus, s10_backadstatus, s10_webadstatus;
    public static String s11_adstatus, s11_bannerstatus, s11_nativestatus, s11_interstatus, s11_rewardstatus, s11_backadstatus, s11_webadstatus;
    public static String s12_adstatus, s12_bannerstatus, s12_nativestatus, s12_interstatus, s12_rewardstatus, s12_backadstatus, s12_webadstatus;
    public static String s13_adstatus, s13_bannerstatus, s13_nativestatus, s13_interstatus, s13_rewardstatus, s13_backadstatus, s13_webadstatus;
    public static String s14_adstatus, s14_bannerstatus, s14_nativestatus, s14_interstatus, s14_rewardstatus, s14_backadstatus, s14_webadstatus;
    public static String s15_adstatus, s15_bannerstatus, s15_nativestatus, s15_interstatus, s15_rewardstatus, s15_backadstatus, s15_webadstatus;
    public static String s16_adstatus, s16_bannerstatus, s16_nativestatus, s16_interstatus, s16_rewardstatus, s16_backadstatus, s16_webadstatus;
    public static String s17_adstatus, s17_bannerstatus, s17_nativestatus, s17_interstatus, s17_rewardstatus, s17_backadstatus, s17_webadstatus;
    public static String s18_adstatus, s18_bannerstatus, s18_nativestatus, s18_interstatus, s18_rewardstatus, s18_backadstatus, s18_webadstatus;
    public static String s19_adstatus, s19_bannerstatus, s19_nativestatus, s19_interstatus, s19_rewardstatus, s19_backadstatus, s19_webadstatus;
    public static String s20_adstatus, s20_bannerstatus, s20_nativestatus, s20_interstatus, s20_rewardstatus, s20_backadstatus, s20_webadstatus;
    public static String s21_adstatus, s21_bannerstatus, s21_nativestatus, s21_interstatus, s21_rewardstatus, s21_backadstatus, s21_webadstatus;
    public static String s22_adstatus, s22_bannerstatus, s22_nativestatus, s22_interstatus, s22_rewardstatus, s22_backadstatus, s22_webadstatus;
    public static String s23_adstatus, s23_bannerstatus, s23_nativestatus, s23_interstatus, s23_rewardstatus, s23_backadstatus, s23_webadstatus;
    public static String s24_adstatus, s24_bannerstatus, s24_nativestatus, s24_interstatus, s24_rewardstatus, s24_backadstatus, s24_webadstatus;
    public static String s25_adstatus, s25_bannerstatus, s25_nativestatus, s25_interstatus, s25_rewardstatus, s25_backadstatus, s25_webadstatus;
    public static String s26_adstatus, s26_bannerstatus, s26_nativestatus, s26_interstatus, s26_rewardstatus, s26_backadstatus, s26_webadstatus;
    public static String s27_adstatus, s27_bannerstatus, s27_nativestatus, s27_interstatus, s27_rewardstatus, s27_backadstatus, s27_webadstatus;
    public static String s28_adstatus, s28_bannerstatus, s28_nativestatus, s28_interstatus, s28_rewardstatus, s28_backadstatus, s28_webadstatus;
    public static String s29_adstatus, s29_bannerstatus, s29_nativestatus, s29_interstatus, s29_rewardstatus, s29_backadstatus, s29_webadstatus;
    public static String s30_adstatus, s30_bannerstatus, s30_nativestatus, s30_interstatus, s30_rewardstatus, s30_backadstatus, s30_webadstatus;
    public static String s31_adstatus, s31_bannerstatus, s31_nativestatus, s31_interstatus, s31_rewardstatus, s31_backadstatus, s31_webadstatus;
    public static String s32_adstatus, s32_bannerstatus, s32_nativestatus, s32_interstatus, s32_rewardstatus, s32_backadstatus, s32_webadstatus;
    public static String s33_adstatus, s33_bannerstatus, s33_nativestatus, s33_interstatus, s33_rewardstatus, s33_backadstatus, s33_webadstatus;
    public static String s34_adstatus, s34_bannerstatus, s34_nativestatus, s34_interstatus, s34_rewardstatus, s34_backadstatus, s34_webadstatus;
    public static String s35_adstatus, s35_bannerstatus, s35_nativestatus, s35_interstatus, s35_rewardstatus, s35_backadstatus, s35_webadstatus;
    /**
     * The last screen; the reply handler reads exactly these 36 groups, so a reply whose
     * per-screen object lacks any of the 252 keys fails with JSONException.
     */
    public static String s36_adstatus, s36_bannerstatus, s36_nativestatus, s36_interstatus, s36_rewardstatus, s36_backadstatus, s36_webadstatus;

    /**
     * Ad unit identifiers and the StartApp SDK id, read from indexes 3 to 13 of the key-name
     * array. startappid is passed to StartAppSDK.init in the same reply handler, so it must be
     * read before that call.
     */
    public static String  fbbanner, fbnativebanner, fbnative, fbinter, fbreward,
            admobopenad, admobbanner, admobnative, admobinter, admobreward, startappid;
    /**
     * Five status and URL pairs read from indexes 14 to 23 in alternating order: btn1status from
     * 14, btn1url from 15, and so on up to btn5url from 23.
     */
    public static String btn1status, btn2status, btn3status, btn4status, btn5status,
            btn1url, btn2url, btn3url, btn4url, btn5url;

    /**
     * Replaced by a new Dialog on every showDialog call; the Retry listener dismisses whichever
     * dialog the field points to at the time it is clicked.
     */
    private Dialog dialog;

    /**
     * The stored "user" value read once in onCreateView. The default text "No device defined"
     * marks the first run and is compared in getParams and in the error listener, so those two
     * places must keep using the same literal.
     */
    String device;

    /**
     * Looked up from the inflated layout and made visible only before the two AdsCall paths, so a
     * direct start of MainActivity2 never shows it.
     */
    LinearLayout progresscard;

    /**
     * Order inside this method matters: the decoded fields must be set before checkinternet,
     * because connect reads url, apn, en, pw, ur and uv while building the request and the reply
     * handler reads the key fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The same preference file name appears in the error listener and in getParams; all three
        // must match for the first-run flag to be read, written and removed in one place.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MySharedPref",Context.MODE_PRIVATE);
        // Any stored value other than the default means an earlier request already wrote the flag,
        // so this launch leaves out the extra parameter pair.
        device = sharedPreferences.getString("user","No device defined");
        // Each call stores its result in a field; the returned strings are not kept here. Running
        // all of them on each onCreateView means a recreated fragment has them again before its
        // own request.
        decrypt();
        decrypt2();
        decrypt3();
        decrypt4();
        decrypt5();
        decrypt6();
        decrypt7();
        decrypt8();
        decrypt9();
        decrypt10();
        decrypt11();
        decrypt12();
        decrypt13();
        decrypt14();
        decrypt15();
        decrypt16();

        // Inflate the layout for this fragment
       view = inflater.inflate(R.layout.fragment_blank, container, false);

       // Must be assigned before checkinternet, since the reply listener may call setVisibility on
       // it.
       progresscard = view.findViewById(R.id.progresscard);

        // Runs once the layout is inflated, so progresscard is assigned before the reply's
        // listener uses it. Offline it opens the one no-internet dialog.
        checkinternet();
        // The view is returned while the request, if any, is still in flight; the reply arrives
        // later on the main thread.
        return  view;
    }

    /**
     * Target of the POST in connect, set by decrypt. It is null if decrypt has not run, so connect
     * must not be called before onCreateView.
     */
    String url;
    // Each group of three characters is a decimal key digit followed by a hex byte XORed with it.
    public String decrypt() {
        // Must hold a multiple of three characters after the dashes are removed; otherwise the
        // last substring call reads past the end and throws StringIndexOutOfBoundsException, which
        // is not caught.
        String str = "961-87c-470-474-675-339-926-22d-572-275-770-42a-26d-37b-867-87b-52b-36a-56b-22d-869-575-66f-52a-362-878-56c-12f-979-860-171";
        String outputText = "";
        // Dashes only separate triples for reading; removing them makes the index arithmetic below
        // work on fixed three-character steps.
        str = str.replace("-", "");
        // One output character per triple, so the output length is a third of the dash-free
        // length.
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            // The two hex digits form a value from 0 to 255.
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            // The key is parsed as a single decimal digit, so it must be 0 to 9; a letter there
            // throws NumberFormatException. As an arithmetic example, key 3 with byte 0x41 gives
            // 0x42, since XOR with a digit changes only the low four bits.
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            // The XOR result is at most 255 and is cast straight to char, so each output character
            // lies in the range 0 to 255.
            char result = (char)itoa;
            outputText = outputText + result;
        }
       // Stored for connect, which passes it to the StringRequest as the POST address.
       url = outputText;
        return outputText;
    }

    /**
     * Same triple decoding as decrypt; the result becomes the name of the JSON array in the reply
     * whose entries are themselves the key names read from the general object.
     */
    public String decrypt2() {
        String str = "96c-775-97b-46b-577";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        // Read by the reply handler at object.getJSONArray(error); a missing array there leads to
        // JSONException and the retry dialog.
        error = outputText;
        return outputText;
    }

    /**
     * Same triple decoding; the result names the object in the reply from which the package name,
     * the status flags, the ad identifiers and the button values are all read.
     */
    public String decrypt3() {
        String str = "26c-366-87c-572-867-270-46f";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        // Read by the reply handler as the key of object1.
        network = outputText;
        return outputText;
    }

    /**
     * Same triple decoding; the result names the object that holds the per-screen flags, which is
     * read only after adstatus is "1".
     */
    public String decrypt4() {
        String str = "675-764-775-560-560-36d";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        // Read by the reply handler as the key of object2, so a reply that turns ads off may leave
        // this object out without error.
        screen = outputText;
        return outputText;
    }

    /**
     * Same triple decoding; the result is the suffix for the banner keys, appended to "s1" through
     * "s36".
     */
    public String decrypt5() {
        String str = "659-466-263-866-16f-267-97b-675-377-968-276-570-774";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        // Read 36 times in the reply handler, once per screen, as in "s5" plus bstatus for
        // s5_bannerstatus.
        bstatus = outputText;
        return outputText;
    }

    /**
     * Same triple decoding; the result is the suffix for the keys stored into the sN_nativestatus
     * fields.
     */
    public String decrypt6() {
        String str = "659-36d-564-672-46d-87e-267-477-276-667-276-471-87b";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        nativestatus = outputText;
        return outputText;
    }

    /**
     * Same triple decoding; the result is the suffix for the sN_interstatus keys, including the s1
     * key whose value chooses between the two AdsCall paths.
     */
    public String decrypt7() {
        String str = "659-36a-46a-175-560-87a-576-276-564-571-87d-675";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        // The reply handler compares s1_interstatus with "1" and "2", so the value stored under
        // "s1" plus this suffix decides how MainActivity2 is started.
        interstatus = outputText;
        return outputText;
    }

    /**
     * Same triple decoding; the result is the suffix for the sN_rewardstatus keys.
     */
    public String decrypt8() {
        String str = "659-371-164-374-465-674-86c-370-672-667-470-471-271";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        rewardstatus = outputText;
        return outputText;
    }

    /**
     * Same triple decoding; the result is the suffix for the sN_backadstatus keys.
     */
    public String decrypt9() {
        String str = "758-466-564-467-269-564-460-370-672-564-87c-772-576";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        backadstatus = outputText;
        return outputText;
    }

    /**
     * Same triple decoding; the result is the suffix for the sN_webadstatus keys.
     */
    public String decrypt10() {
        String str = "45b-671-96c-260-667-266-271-672-362-87c-772-477";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        webadstatus = outputText;
        return outputText;
    }

    /**
     * Same triple decoding; despite its field name the result is the suffix used for the
     * sN_adstatus keys, including the s1 key checked before any ad path is tried.
     */
    public String decrypt11() {
        String str = "758-160-561-576-470-869-97d-97c-87b";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        // Read as the suffix for s1_adstatus through s36_adstatus; only s1_adstatus is compared
        // with "1" in this class.
        scadstatus = outputText;
        return outputText;
    }

    /**
     * Form parameter name under which getParams sends the package name literal.
     */
    String apn;
    /**
     * Same triple decoding, result kept in apn for getParams.
     */
    public String decrypt12() {
        String str = "263-373-373-56b-263-964-267";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        apn = outputText;
        return outputText;
    }

    /**
     * Form parameter name paired with the value in pw.
     */
    String en;
    /**
     * Same triple decoding, result kept in en for getParams.
     */
    public String decrypt13() {
        String str = "366-46a-271-772-775-366";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        en = outputText;
        return outputText;
    }

    /**
     * Value sent under the name held in en on every request.
     */
    String pw;
    /**
     * Same triple decoding, result kept in pw for getParams.
     */
    public String decrypt14() {
        String str = "663-27a-26d-764-867-56b-56b-762-276";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        pw = outputText;
        return outputText;
    }

    /**
     * Parameter name of the pair sent only while device still holds the first-run default.
     */
    String ur;
    /**
     * Same triple decoding, result kept in ur for getParams.
     */
    public String decrypt15() {
        String str = "376-271-663-775";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        ur = outputText;
        return outputText;
    }

    /**
     * Value sent under the name in ur on the first-run request.
     */
    String uv;
    /**
     * Same triple decoding, result kept in uv for getParams.
     */
    public String decrypt16() {
        String str = "668-267-473-87d-172-560-775";
        String outputText = "";
        str = str.replace("-", "");
        for (int i = 0; i < str.length(); i+=3)
        {
            char ctoi = str.charAt(i);
            int j = Integer.parseInt(str.substring(i+1, i+3), 16);
            int k = Integer.parseInt(String.valueOf(ctoi));
            int itoa = k ^ j;
            char result = (char)itoa;
            outputText = outputText + result;
        }
        uv = outputText;
        return outputText;
    }

    /**
     * When offline this shows a blocking dialog. When online it calls connect, which sends a
     * request unless one is already under way or answered.
     */
    public void checkinternet() {
        // getActivity must return the host activity here; this method is called from onCreateView
        // and from the Retry button, both while the fragment is attached.
        if (!isConnectedToInternet(getActivity())) {
            // No request is made while offline; the dialog's Retry runs this method again, so the
            // user can loop between the dialog and the check until a network appears.
            showDialog();
        } else
        {
            // Because connect does nothing while requestQueue_gc is non-null, calling this again
            // after a request has been sent does not send a second one.
            connect();
        }
    }

    // check the internet connection status.
    private boolean isConnectedToInternet(Context context) {
        // The service lookup is cast without a null check, so a context without the connectivity
        // service would fail here.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which the next line maps to false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as online, so the request may be sent and then
        // fail, which goes to the error listener and the same dialog.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    // Show this dialog when there is no internet connection, or the request or its reply failed.
    public void  showDialog() {

        // A fresh Dialog each call; the field is overwritten, so only the newest dialog is
        // reachable through it.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches no longer dismiss the dialog on their own, so the key listener
        // below is what gives Back its effect.
        dialog.setCancelable(false);
        // The layout must contain a view with id retry, or the findViewById below returns null and
        // the listener call throws.
        dialog.setContentView(R.layout.nointernet);
        Button retry = dialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before re-checking, so if the check fails again the new dialog
                // replaces this one rather than stacking on it.
                dialog.dismiss();
                // Re-runs the whole check: offline gives a new dialog, online calls connect, which
                // sends a request only if a failure path has already reset the queue to null.
                checkinternet();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // onKey runs for both the press and the release, so the first Back press already
                // dismisses the dialog and finishes the host activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    getActivity().finish();
                }
                // Returning true for every key, not only Back, keeps all key events from reaching
                // the dialog's default handling.
                return true;
            }
        });
        // Shown over the host activity; nothing else in this class dismisses it besides the Retry
        // and Back handlers.
        dialog.show();
    }

    /**
     * Sends one POST and handles the reply on the main thread. Every path except the package
     * checks ends by opening MainActivity2, doing nothing, or showing the retry dialog.
     */
    public  void connect() {

        // The queue also acts as a once-only flag. After the first request has been queued, later
        // calls send nothing until a failed request or a bad reply clears it.
        if (requestQueue_gc == null) {
            // Creates and starts a new queue with its own worker threads; onDestroy and the two
            // failure paths are the places that stop it.
            requestQueue_gc = Volley.newRequestQueue(getActivity());
            // The response and error listeners are called on the main thread by Volley, which is
            // why they can touch views and start activities directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // The whole reply body is written to the log under the tag AAVU at error level
                    // before any parsing.
                    Log.e("AAVU", response);
                    try {

                        // A body that is not JSON, or any missing key, throws JSONException into
                        // the catch at the end, which offers the retry dialog. Static fields
                        // assigned before the failing key keep their new values until a retry's
                        // reply sets them again.
                        JSONObject object = new JSONObject(response);

                        // An array of key names rather than values; each later read looks up an
                        // entry by index and uses that string as the key into object1, so the
                        // array needs at least 24 entries when ads are on and at least 3 when they
                        // are off.
                        JSONArray jsonArray = object.getJSONArray(error);
                        // Holds every general value; all getString calls up to the button URLs
                        // read from this one object.
                        JSONObject object1 = object.getJSONObject(network);
                        // Index 0 names the key whose value must be the package literal checked
                        // below.
                        packagename = object1.getString(jsonArray.getString(0));
                        // A mismatch throws RuntimeException, which is not a JSONException, so the
                        // catch below does not handle it and it leaves the listener on the main
                        // thread.
                        if (!"com.selleno.applock".equals(packagename)) {
                            throw new RuntimeException("Crash");
                        }

                        // When the running app's own package name differs from the literal, the
                        // else branch below finishes the activity without reading anything
                        // further.
                        if ("com.selleno.applock".equals(getActivity().getPackageName())) {

                            if (!getActivity().getPackageName().equals(packagename)) {
                                throw new RuntimeException("Crash");
                            }

                            // Index 1 gives the app switch; getString throws if the key is absent,
                            // which sends the flow to the retry dialog.
                            appstatus = object1.getString(jsonArray.getString(1));

                            // Any value other than "1" leaves this block without starting an
                            // activity, showing a dialog or finishing, so the screen stays as it
                            // is.
                            if (appstatus.equals("1")) {

                                // Index 2 gives the ad switch that chooses between reading every
                                // ad value and blanking them.
                                adstatus = object1.getString(jsonArray.getString(2));


                                // On "1" every ad identifier, button pair and screen flag is read;
                                // one missing key stops the reading part way through and leaves a
                                // mix of new and earlier values.
                                if (adstatus.equals("1")) {


                                    // Indexes 3 to 7 in this order feed the five fb fields; the
                                    // array order in the reply must match these positions.
                                    fbbanner = object1.getString(jsonArray.getString(3));
                                    fbnativebanner = object1.getString(jsonArray.getString(4));
                                    fbnative = object1.getString(jsonArray.getString(5));
                                    fbinter = object1.getString(jsonArray.getString(6));
                                    fbreward = object1.getString(jsonArray.getString(7));

                                    // Indexes 8 to 12 feed the five admob fields in the order
                                    // shown.
                                    admobopenad = object1.getString(jsonArray.getString(8));
                                    admobbanner = object1.getString(jsonArray.getString(9));
                                    admobnative = object1.getString(jsonArray.getString(10));
                                    admobinter = object1.getString(jsonArray.getString(11));
                                    admobreward = object1.getString(jsonArray.getString(12));

                                    // Index 13 gives the StartApp id later passed to
                                    // StartAppSDK.init.
                                    startappid = object1.getString(jsonArray.getString(13));

                                    // Indexes 14 to 23 alternate status and URL for buttons 1 to
                                    // 5, so button n's status is at 12 plus 2n and its URL one
                                    // after.
                                    btn1status = object1.getString(jsonArray.getString(14));
                                    btn1url = object1.getString(jsonArray.getString(15));
                                    btn2status = object1.getString(jsonArray.getString(16));
                                    btn2url = object1.getString(jsonArray.getString(17));
                                    btn3status = object1.getString(jsonArray.getString(18));
                                    btn3url = object1.getString(jsonArray.getString(19));
                                    btn4status = object1.getString(jsonArray.getString(20));
                                    btn4url = object1.getString(jsonArray.getString(21));
                                    btn5status = object1.getString(jsonArray.getString(22));
                                    btn5url = object1.getString(jsonArray.getString(23));

                                    // Read only here, after adstatus is "1"; a reply that turns
                                    // ads off need not contain this object.
                                    JSONObject object2 = object.getJSONObject(screen);
                                    // Each key is the screen prefix joined to a decoded suffix;
                                    // s1_adstatus must be read successfully because the code below
                                    // compares it with "1".
                                    s1_adstatus = object2.getString("s1"+scadstatus);
                                    s1_bannerstatus = object2.getString("s1"+bstatus);
                                    s1_nativestatus = object2.getString("s1"+nativestatus);
                                    // The value under "s1" plus interstatus selects the AdsCall
                                    // path below: "1", "2" or any other value.
                                    s1_interstatus = object2.getString("s1"+interstatus);
                                    s1_rewardstatus = object2.getString("s1"+rewardstatus);
                                    s1_backadstatus = object2.getString("s1"+backadstatus);
                                    s1_webadstatus = object2.getString("s1"+webadstatus);

                                    // Screen 2 repeats the same seven suffixes with the prefix
                                    // "s2"; every screen block reads the suffixes in the same
                                    // order.
                                    s2_adstatus = object2.getString("s2"+scadstatus);
                                    s2_bannerstatus = object2.getString("s2"+bstatus);
                                    s2_nativestatus = object2.getString("s2"+nativestatus);
                                    s2_interstatus = object2.getString("s2"+interstatus);
                                    s2_rewardstatus = object2.getString("s2"+rewardstatus);
                                    s2_backadstatus = object2.getString("s2"+backadstatus);
                                    s2_webadstatus = object2.getString("s2"+webadstatus);

                                    s3_adstatus = object2.getString("s3"+scadstatus);
                                    s3_bannerstatus = object2.getString("s3"+bstatus);
                                    s3_nativestatus = object2.getString("s3"+nativestatus);
                                    s3_interstatus = object2.getString("s3"+interstatus);
                                    s3_rewardstatus = object2.getString("s3"+rewardstatus);
                                    s3_backadstatus = object2.getString("s3"+backadstatus);
                                    s3_webadstatus = object2.getString("s3"+webadstatus);

                                    s4_adstatus = object2.getString("s4"+scadstatus);
                                    s4_bannerstatus = object2.getString("s4"+bstatus);
                                    s4_nativestatus = object2.getString("s4"+nativestatus);
                                    s4_interstatus = object2.getString("s4"+interstatus);
                                    s4_rewardstatus = object2.getString("s4"+rewardstatus);
                                    s4_backadstatus = object2.getString("s4"+backadstatus);
                                    s4_webadstatus = object2.getString("s4"+webadstatus);

                                    s5_adstatus = object2.getString("s5"+scadstatus);
                                    s5_bannerstatus = object2.getString("s5"+bstatus);
                                    s5_nativestatus = object2.getString("s5"+nativestatus);
                                    s5_interstatus = object2.getString("s5"+interstatus);
                                    s5_rewardstatus = object2.getString("s5"+rewardstatus);
                                    s5_backadstatus = object2.getString("s5"+backadstatus);
                                    s5_webadstatus = object2.getString("s5"+webadstatus);

                                    s6_adstatus = object2.getString("s6"+scadstatus);
                                    s6_bannerstatus = object2.getString("s6"+bstatus);
                                    s6_nativestatus = object2.getString("s6"+nativestatus);
                                    s6_interstatus = object2.getString("s6"+interstatus);
                                    s6_rewardstatus = object2.getString("s6"+rewardstatus);
                                    s6_backadstatus = object2.getString("s6"+backadstatus);
                                    s6_webadstatus = object2.getString("s6"+webadstatus);

                                    s7_adstatus = object2.getString("s7"+scadstatus);
                                    s7_bannerstatus = object2.getString("s7"+bstatus);
                                    s7_nativestatus = object2.getString("s7"+nativestatus);
                                    s7_interstatus = object2.getString("s7"+interstatus);
                                    s7_rewardstatus = object2.getString("s7"+rewardstatus);
                                    s7_backadstatus = object2.getString("s7"+backadstatus);
                                    s7_webadstatus = object2.getString("s7"+webadstatus);

                                    s8_adstatus = object2.getString("s8"+scadstatus);
                                    s8_bannerstatus = object2.getString("s8"+bstatus);
                                    s8_nativestatus = object2.getString("s8"+nativestatus);
                                    s8_interstatus = object2.getString("s8"+interstatus);
                                    s8_rewardstatus = object2.getString("s8"+rewardstatus);
                                    s8_backadstatus = object2.getString("s8"+backadstatus);
                                    s8_webadstatus = object2.getString("s8"+webadstatus);

                                    s9_adstatus = object2.getString("s9"+scadstatus);
                                    s9_bannerstatus = object2.getString("s9"+bstatus);
                                    s9_nativestatus = object2.getString("s9"+nativestatus);
                                    s9_interstatus = object2.getString("s9"+interstatus);
                                    s9_rewardstatus = object2.getString("s9"+rewardstatus);
                                    s9_backadstatus = object2.getString("s9"+backadstatus);
                                    s9_webadstatus = object2.getString("s9"+webadstatus);

                                    // From here the prefix is "s10", so for example the
                                    // interstitial key is "s10" followed by interstatus.
                                    s10_adstatus = object2.getString("s10"+scadstatus);
                                    s10_bannerstatus = object2.getString("s10"+bstatus);
                                    s10_nativestatus = object2.getString("s10"+nativestatus);
                                    s10_interstatus = object2.getString("s10"+interstatus);
                                    s10_rewardstatus = object2.getString("s10"+rewardstatus);
                                    s10_backadstatus = object2.getString("s10"+backadstatus);
                                    s10_webadstatus = object2.getString("s10"+webadstatus);

                                    s11_adstatus = object2.getString("s11"+scadstatus);
                                    s11_bannerstatus = object2.getString("s11"+bstatus);
                                    s11_nativestatus = object2.getString("s11"+nativestatus);
                                    s11_interstatus = object2.getString("s11"+interstatus);
                                    s11_rewardstatus = object2.getString("s11"+rewardstatus);
                                    s11_backadstatus = object2.getString("s11"+backadstatus);
                                    s11_webadstatus = object2.getString("s11"+webadstatus);

                                    s12_adstatus = object2.getString("s12"+scadstatus);
                                    s12_bannerstatus = object2.getString("s12"+bstatus);
                                    s12_nativestatus = object2.getString("s12"+nativestatus);
                                    s12_interstatus = object2.getString("s12"+interstatus);
                                    s12_rewardstatus = object2.getString("s12"+rewardstatus);
                                    s12_backadstatus = object2.getString("s12"+backadstatus);
                                    s12_webadstatus = object2.getString("s12"+webadstatus);

                                    s13_adstatus = object2.getString("s13"+scadstatus);
                                    s13_bannerstatus = object2.getString("s13"+bstatus);
                                    s13_nativestatus = object2.getString("s13"+nativestatus);
                                    s13_interstatus = object2.getString("s13"+interstatus);
                                    s13_rewardstatus = object2.getString("s13"+rewardstatus);
                                    s13_backadstatus = object2.getString("s13"+backadstatus);
                                    s13_webadstatus = object2.getString("s13"+webadstatus);

                                    s14_adstatus = object2.getString("s14"+scadstatus);
                                    s14_bannerstatus = object2.getString("s14"+bstatus);
                                    s14_nativestatus = object2.getString("s14"+nativestatus);
                                    s14_interstatus = object2.getString("s14"+interstatus);
                                    s14_rewardstatus = object2.getString("s14"+rewardstatus);
                                    s14_backadstatus = object2.getString("s14"+backadstatus);
                                    s14_webadstatus = object2.getString("s14"+webadstatus);

                                    s15_adstatus = object2.getString("s15"+scadstatus);
                                    s15_bannerstatus = object2.getString("s15"+bstatus);
                                    s15_nativestatus = object2.getString("s15"+nativestatus);
                                    s15_interstatus = object2.getString("s15"+interstatus);
                                    s15_rewardstatus = object2.getString("s15"+rewardstatus);
                                    s15_backadstatus = object2.getString("s15"+backadstatus);
                                    s15_webadstatus = object2.getString("s15"+webadstatus);

                                    s16_adstatus = object2.getString("s16"+scadstatus);
                                    s16_bannerstatus = object2.getString("s16"+bstatus);
                                    s16_nativestatus = object2.getString("s16"+nativestatus);
                                    s16_interstatus = object2.getString("s16"+interstatus);
                                    s16_rewardstatus = object2.getString("s16"+rewardstatus);
                                    s16_backadstatus = object2.getString("s16"+backadstatus);
                                    s16_webadstatus = object2.getString("s16"+webadstatus);

                                    s17_adstatus = object2.getString("s17"+scadstatus);
                                    s17_bannerstatus = object2.getString("s17"+bstatus);
                                    s17_nativestatus = object2.getString("s17"+nativestatus);
                                    s17_interstatus = object2.getString("s17"+interstatus);
                                    s17_rewardstatus = object2.getString("s17"+rewardstatus);
                                    s17_backadstatus = object2.getString("s17"+backadstatus);
                                    s17_webadstatus = object2.getString("s17"+webadstatus);

                                    s18_adstatus = object2.getString("s18"+scadstatus);
                                    s18_bannerstatus = object2.getString("s18"+bstatus);
                                    s18_nativestatus = object2.getString("s18"+nativestatus);
                                    s18_interstatus = object2.getString("s18"+interstatus);
                                    s18_rewardstatus = object2.getString("s18"+rewardstatus);
                                    s18_backadstatus = object2.getString("s18"+backadstatus);
                                    s18_webadstatus = object2.getString("s18"+webadstatus);

                                    // Screens 19 onward follow the same pattern; all 252 reads
                                    // come from the one object2, so a missing key in any of them
                                    // stops the chain at that point.
                                    s19_adstatus = object2.getString("s19"+scadstatus);
                                    s19_bannerstatus = object2.getString("s19"+bstatus);
                                    s19_nativestatus = object2.getString("s19"+nativestatus);
                                    s19_interstatus = object2.getString("s19"+interstatus);
                                    s19_rewardstatus = object2.getString("s19"+rewardstatus);
                                    s19_backadstatus = object2.getString("s19"+backadstatus);
                                    s19_webadstatus = object2.getString("s19"+webadstatus);

                                    s20_adstatus = object2.getString("s20"+scadstatus);
                                    s20_bannerstatus = object2.getString("s20"+bstatus);
                                    s20_nativestatus = object2.getString("s20"+nativestatus);
                                    s20_interstatus = object2.getString("s20"+interstatus);
                                    s20_rewardstatus = object2.getString("s20"+rewardstatus);
                                    s20_backadstatus = object2.getString("s20"+backadstatus);
                                    s20_webadstatus = object2.getString("s20"+webadstatus);

                                    s21_adstatus = object2.getString("s21"+scadstatus);
                                    s21_bannerstatus = object2.getString("s21"+bstatus);
                                    s21_nativestatus = object2.getString("s21"+nativestatus);
                                    s21_interstatus = object2.getString("s21"+interstatus);
                                    s21_rewardstatus = object2.getString("s21"+rewardstatus);
                                    s21_backadstatus = object2.getString("s21"+backadstatus);
                                    s21_webadstatus = object2.getString("s21"+webadstatus);

                                    s22_adstatus = object2.getString("s22"+scadstatus);
                                    s22_bannerstatus = object2.getString("s22"+bstatus);
                                    s22_nativestatus = object2.getString("s22"+nativestatus);
                                    s22_interstatus = object2.getString("s22"+interstatus);
                                    s22_rewardstatus = object2.getString("s22"+rewardstatus);
                                    s22_backadstatus = object2.getString("s22"+backadstatus);
                                    s22_webadstatus = object2.getString("s22"+webadstatus);

                                    s23_adstatus = object2.getString("s23"+scadstatus);
                                    s23_bannerstatus = object2.getString("s23"+bstatus);
                                    s23_nativestatus = object2.getString("s23"+nativestatus);
                                    s23_interstatus = object2.getString("s23"+interstatus);
                                    s23_rewardstatus = object2.getString("s23"+rewardstatus);
                                    s23_backadstatus = object2.getString("s23"+backadstatus);
                                    s23_webadstatus = object2.getString("s23"+webadstatus);

                                    s24_adstatus = object2.getString("s24"+scadstatus);
                                    s24_bannerstatus = object2.getString("s24"+bstatus);
                                    s24_nativestatus = object2.getString("s24"+nativestatus);
                                    s24_interstatus = object2.getString("s24"+interstatus);
                                    s24_rewardstatus = object2.getString("s24"+rewardstatus);
                                    s24_backadstatus = object2.getString("s24"+backadstatus);
                                    s24_webadstatus = object2.getString("s24"+webadstatus);

                                    s25_adstatus = object2.getString("s25"+scadstatus);
                                    s25_bannerstatus = object2.getString("s25"+bstatus);
                                    s25_nativestatus = object2.getString("s25"+nativestatus);
                                    s25_interstatus = object2.getString("s25"+interstatus);
                                    s25_rewardstatus = object2.getString("s25"+rewardstatus);
                                    s25_backadstatus = object2.getString("s25"+backadstatus);
                                    s25_webadstatus = object2.getString("s25"+webadstatus);

                                    s26_adstatus = object2.getString("s26"+scadstatus);
                                    s26_bannerstatus = object2.getString("s26"+bstatus);
                                    s26_nativestatus = object2.getString("s26"+nativestatus);
                                    s26_interstatus = object2.getString("s26"+interstatus);
                                    s26_rewardstatus = object2.getString("s26"+rewardstatus);
                                    s26_backadstatus = object2.getString("s26"+backadstatus);
                                    s26_webadstatus = object2.getString("s26"+webadstatus);

                                    s27_adstatus = object2.getString("s27"+scadstatus);
                                    s27_bannerstatus = object2.getString("s27"+bstatus);
                                    s27_nativestatus = object2.getString("s27"+nativestatus);
                                    s27_interstatus = object2.getString("s27"+interstatus);
                                    s27_rewardstatus = object2.getString("s27"+rewardstatus);
                                    s27_backadstatus = object2.getString("s27"+backadstatus);
                                    s27_webadstatus = object2.getString("s27"+webadstatus);

                                    s28_adstatus = object2.getString("s28"+scadstatus);
                                    s28_bannerstatus = object2.getString("s28"+bstatus);
                                    s28_nativestatus = object2.getString("s28"+nativestatus);
                                    s28_interstatus = object2.getString("s28"+interstatus);
                                    s28_rewardstatus = object2.getString("s28"+rewardstatus);
                                    s28_backadstatus = object2.getString("s28"+backadstatus);
                                    s28_webadstatus = object2.getString("s28"+webadstatus);

                                    s29_adstatus = object2.getString("s29"+scadstatus);
                                    s29_bannerstatus = object2.getString("s29"+bstatus);
                                    s29_nativestatus = object2.getString("s29"+nativestatus);
                                    s29_interstatus = object2.getString("s29"+interstatus);
                                    s29_rewardstatus = object2.getString("s29"+rewardstatus);
                                    s29_backadstatus = object2.getString("s29"+backadstatus);
                                    s29_webadstatus = object2.getString("s29"+webadstatus);

                                    s30_adstatus = object2.getString("s30"+scadstatus);
                                    s30_bannerstatus = object2.getString("s30"+bstatus);
                                    s30_nativestatus = object2.getString("s30"+nativestatus);
                                    s30_interstatus = object2.getString("s30"+interstatus);
                                    s30_rewardstatus = object2.getString("s30"+rewardstatus);
                                    s30_backadstatus = object2.getString("s30"+backadstatus);
                                    s30_webadstatus = object2.getString("s30"+webadstatus);

                                    s31_adstatus = object2.getString("s31"+scadstatus);
                                    s31_bannerstatus = object2.getString("s31"+bstatus);
                                    s31_nativestatus = object2.getString("s31"+nativestatus);
                                    s31_interstatus = object2.getString("s31"+interstatus);
                                    s31_rewardstatus = object2.getString("s31"+rewardstatus);
                                    s31_backadstatus = object2.getString("s31"+backadstatus);
                                    s31_webadstatus = object2.getString("s31"+webadstatus);

                                    s32_adstatus = object2.getString("s32"+scadstatus);
                                    s32_bannerstatus = object2.getString("s32"+bstatus);
                                    s32_nativestatus = object2.getString("s32"+nativestatus);
                                    s32_interstatus = object2.getString("s32"+interstatus);
                                    s32_rewardstatus = object2.getString("s32"+rewardstatus);
                                    s32_backadstatus = object2.getString("s32"+backadstatus);
                                    s32_webadstatus = object2.getString("s32"+webadstatus);

                                    s33_adstatus = object2.getString("s33"+scadstatus);
                                    s33_bannerstatus = object2.getString("s33"+bstatus);
                                    s33_nativestatus = object2.getString("s33"+nativestatus);
                                    s33_interstatus = object2.getString("s33"+interstatus);
                                    s33_rewardstatus = object2.getString("s33"+rewardstatus);
                                    s33_backadstatus = object2.getString("s33"+backadstatus);
                                    s33_webadstatus = object2.getString("s33"+webadstatus);

                                    s34_adstatus = object2.getString("s34"+scadstatus);
                                    s34_bannerstatus = object2.getString("s34"+bstatus);
                                    s34_nativestatus = object2.getString("s34"+nativestatus);
                                    s34_interstatus = object2.getString("s34"+interstatus);
                                    s34_rewardstatus = object2.getString("s34"+rewardstatus);
                                    s34_backadstatus = object2.getString("s34"+backadstatus);
                                    s34_webadstatus = object2.getString("s34"+webadstatus);

                                    s35_adstatus = object2.getString("s35"+scadstatus);
                                    s35_bannerstatus = object2.getString("s35"+bstatus);
                                    s35_nativestatus = object2.getString("s35"+nativestatus);
                                    s35_interstatus = object2.getString("s35"+interstatus);
                                    s35_rewardstatus = object2.getString("s35"+rewardstatus);
                                    s35_backadstatus = object2.getString("s35"+backadstatus);
                                    s35_webadstatus = object2.getString("s35"+webadstatus);

                                    // The last block; reaching the next line means every key from
                                    // s1 to s36 was present.
                                    s36_adstatus = object2.getString("s36"+scadstatus);
                                    s36_bannerstatus = object2.getString("s36"+bstatus);
                                    s36_nativestatus = object2.getString("s36"+nativestatus);
                                    s36_interstatus = object2.getString("s36"+interstatus);
                                    s36_rewardstatus = object2.getString("s36"+rewardstatus);
                                    s36_backadstatus = object2.getString("s36"+backadstatus);
                                    s36_webadstatus = object2.getString("s36"+webadstatus);

                                    // Initialised only on this path, with startappid from index 13
                                    // and fixed audience preferences of age 35 and female; when
                                    // ads are off the SDK is not initialised here.
                                    StartAppSDK.init(getActivity(), startappid, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                                    // Called right after init so that the SDK's own splash ad is
                                    // turned off before MainActivity2 starts.
                                    StartAppAd.disableSplash();

                                    // Built once and either started directly or handed to AdsCall
                                    // along with the activity.
                                    Intent intent = new Intent(getActivity(), MainActivity2.class);
                                    // s1_adstatus and s1_interstatus were set from the reply just
                                    // above, so neither is null at this point.
                                    if (s1_adstatus.equals("1")) {

                                         if (s1_interstatus.equals("1")) {
                                            // The progress card is shown before handing control to
                                            // AdsCall; this class never hides it again.
                                            progresscard.setVisibility(View.VISIBLE);
                                             AdsCall adsCall = new AdsCall();
                                             // A new AdsCall per call; this class does not start
                                             // the intent itself on this path, so opening
                                             // MainActivity2 is left to sp_first_fbinter.
                                             adsCall.sp_first_fbinter(getActivity(), intent);
                                        }
                                         else if (s1_interstatus.equals("2")) {
                                             // Same progress display as the "1" path, for the
                                             // value "2".
                                             progresscard.setVisibility(View.VISIBLE);
                                             AdsCall adsCall = new AdsCall();
                                             // On this path the intent goes to sp_first_openad
                                             // instead, again without this class starting it.
                                             adsCall.sp_first_openad(getActivity(), intent);
                                        }
                                         else
                                             getActivity().startActivity(intent);
                                    } else {
                                        // Reached when s1_adstatus is anything other than "1".
                                        getActivity().startActivity(intent);
                                    }


                                } else {
                                    // With ads off every ad value is set to "" instead of being
                                    // left null, so later comparisons such as equals("1") on these
                                    // fields return false rather than throwing.
                                    fbbanner = "";
                                    fbnativebanner = "";
                                    fbnative = "";
                                    fbinter = "";
                                    fbreward = "";

                                    admobopenad = "";
                                    admobbanner = "";
                                    admobnative = "";
                                    admobinter = "";
                                    admobreward = "";

                                    startappid = "";

                                    // Button fields are blanked too, so a status compared with "1"
                                    // elsewhere reads as off.
                                    btn1status = "";
                                    btn1url = "";
                                    btn2status = "";
                                    btn2url = "";
                                    btn3status = "";
                                    btn3url = "";
                                    btn4status = "";
                                    btn4url = "";
                                    btn5status = "";
                                    btn5url = "";

                                    // All 252 screen flags are blanked in the same order as they
                                    // are read on the ads-on path.
                                    s1_adstatus = "";
                                    s1_bannerstatus = "";
                                    s1_nativestatus = "";
                                    s1_interstatus = "";
                                    s1_rewardstatus = "";
                                    s1_backadstatus = "";
                                    s1_webadstatus = "";

                                    s2_adstatus = "";
                                    s2_bannerstatus = "";
                                    s2_nativestatus = "";
                                    s2_interstatus = "";
                                    s2_rewardstatus = "";
                                    s2_backadstatus = "";
                                    s2_webadstatus = "";

                                    s3_adstatus = "";
                                    s3_bannerstatus = "";
                                    s3_nativestatus = "";
                                    s3_interstatus = "";
                                    s3_rewardstatus = "";
                                    s3_backadstatus = "";
                                    s3_webadstatus = "";

                                    s4_adstatus = "";
                                    s4_bannerstatus = "";
                                    s4_nativestatus = "";
                                    s4_interstatus = "";
                                    s4_rewardstatus = "";
                                    s4_backadstatus = "";
                                    s4_webadstatus = "";

                                    s5_adstatus = "";
                                    s5_bannerstatus = "";
                                    s5_nativestatus = "";
                                    s5_interstatus = "";
                                    s5_rewardstatus = "";
                                    s5_backadstatus = "";
                                    s5_webadstatus = "";

                                    s6_adstatus = "";
                                    s6_bannerstatus = "";
                                    s6_nativestatus = "";
                                    s6_interstatus = "";
                                    s6_rewardstatus = "";
                                    s6_backadstatus = "";
                                    s6_webadstatus = "";

                                    s7_adstatus = "";
                                    s7_bannerstatus = "";
                                    s7_nativestatus = "";
                                    s7_interstatus = "";
                                    s7_rewardstatus = "";
                                    s7_backadstatus = "";
                                    s7_webadstatus = "";

                                    s8_adstatus = "";
                                    s8_bannerstatus = "";
                                    s8_nativestatus = "";
                                    s8_interstatus = "";
                                    s8_rewardstatus = "";
                                    s8_backadstatus = "";
                                    s8_webadstatus = "";

                                    s9_adstatus = "";
                                    s9_bannerstatus = "";
                                    s9_nativestatus = "";
                                    s9_interstatus = "";
                                    s9_rewardstatus = "";
                                    s9_backadstatus = "";
                                    s9_webadstatus = "";

                                    // The per-screen blanking runs on through s36 with the same
                                    // seven fields per screen.
                                    s10_adstatus = "";
                                    s10_bannerstatus = "";
                                    s10_nativestatus = "";
                                    s10_interstatus = "";
                                    s10_rewardstatus = "";
                                    s10_backadstatus = "";
                                    s10_webadstatus = "";

                                    s11_adstatus = "";
                                    s11_bannerstatus = "";
                                    s11_nativestatus = "";
                                    s11_interstatus = "";
                                    s11_rewardstatus = "";
                                    s11_backadstatus = "";
                                    s11_webadstatus = "";

                                    s12_adstatus = "";
                                    s12_bannerstatus = "";
                                    s12_nativestatus = "";
                                    s12_interstatus = "";
                                    s12_rewardstatus = "";
                                    s12_backadstatus = "";
                                    s12_webadstatus = "";

                                    s13_adstatus = "";
                                    s13_bannerstatus = "";
                                    s13_nativestatus = "";
                                    s13_interstatus = "";
                                    s13_rewardstatus = "";
                                    s13_backadstatus = "";
                                    s13_webadstatus = "";

                                    s14_adstatus = "";
                                    s14_bannerstatus = "";
                                    s14_nativestatus = "";
                                    s14_interstatus = "";
                                    s14_rewardstatus = "";
                                    s14_backadstatus = "";
                                    s14_webadstatus = "";

                                    s15_adstatus = "";
                                    s15_bannerstatus = "";
                                    s15_nativestatus = "";
                                    s15_interstatus = "";
                                    s15_rewardstatus = "";
                                    s15_backadstatus = "";
                                    s15_webadstatus = "";

                                    s16_adstatus = "";
                                    s16_bannerstatus = "";
                                    s16_nativestatus = "";
                                    s16_interstatus = "";
                                    s16_rewardstatus = "";
                                    s16_backadstatus = "";
                                    s16_webadstatus = "";

                                    s17_adstatus = "";
                                    s17_bannerstatus = "";
                                    s17_nativestatus = "";
                                    s17_interstatus = "";
                                    s17_rewardstatus = "";
                                    s17_backadstatus = "";
                                    s17_webadstatus = "";

                                    s18_adstatus = "";
                                    s18_bannerstatus = "";
                                    s18_nativestatus = "";
                                    s18_interstatus = "";
                                    s18_rewardstatus = "";
                                    s18_backadstatus = "";
                                    s18_webadstatus = "";

                                    s19_adstatus = "";
                                    s19_bannerstatus = "";
                                    s19_nativestatus = "";
                                    s19_interstatus = "";
                                    s19_rewardstatus = "";
                                    s19_backadstatus = "";
                                    s19_webadstatus = "";

                                    s20_adstatus = "";
                                    s20_bannerstatus = "";
                                    s20_nativestatus = "";
                                    s20_interstatus = "";
                                    s20_rewardstatus = "";
                                    s20_backadstatus = "";
                                    s20_webadstatus = "";

                                    s21_adstatus = "";
                                    s21_bannerstatus = "";
                                    s21_nativestatus = "";
                                    s21_interstatus = "";
                                    s21_rewardstatus = "";
                                    s21_backadstatus = "";
                                    s21_webadstatus = "";

                                    s22_adstatus = "";
                                    s22_bannerstatus = "";
                                    s22_nativestatus = "";
                                    s22_interstatus = "";
                                    s22_rewardstatus = "";
                                    s22_backadstatus = "";
                                    s22_webadstatus = "";

                                    s23_adstatus = "";
                                    s23_bannerstatus = "";
                                    s23_nativestatus = "";
                                    s23_interstatus = "";
                                    s23_rewardstatus = "";
                                    s23_backadstatus = "";
                                    s23_webadstatus = "";

                                    s24_adstatus = "";
                                    s24_bannerstatus = "";
                                    s24_nativestatus = "";
                                    s24_interstatus = "";
                                    s24_rewardstatus = "";
                                    s24_backadstatus = "";
                                    s24_webadstatus = "";

                                    s25_adstatus = "";
                                    s25_bannerstatus = "";
                                    s25_nativestatus = "";
                                    s25_interstatus = "";
                                    s25_rewardstatus = "";
                                    s25_backadstatus = "";
                                    s25_webadstatus = "";

                                    s26_adstatus = "";
                                    s26_bannerstatus = "";
                                    s26_nativestatus = "";
                                    s26_interstatus = "";
                                    s26_rewardstatus = "";
                                    s26_backadstatus = "";
                                    s26_webadstatus = "";

                                    s27_adstatus = "";
                                    s27_bannerstatus = "";
                                    s27_nativestatus = "";
                                    s27_interstatus = "";
                                    s27_rewardstatus = "";
                                    s27_backadstatus = "";
                                    s27_webadstatus = "";

                                    s28_adstatus = "";
                                    s28_bannerstatus = "";
                                    s28_nativestatus = "";
                                    s28_interstatus = "";
                                    s28_rewardstatus = "";
                                    s28_backadstatus = "";
                                    s28_webadstatus = "";

                                    s29_adstatus = "";
                                    s29_bannerstatus = "";
                                    s29_nativestatus = "";
                                    s29_interstatus = "";
                                    s29_rewardstatus = "";
                                    s29_backadstatus = "";
                                    s29_webadstatus = "";

                                    s30_adstatus = "";
                                    s30_bannerstatus = "";
                                    s30_nativestatus = "";
                                    s30_interstatus = "";
                                    s30_rewardstatus = "";
                                    s30_backadstatus = "";
                                    s30_webadstatus = "";

                                    s31_adstatus = "";
                                    s31_bannerstatus = "";
                                    s31_nativestatus = "";
                                    s31_interstatus = "";
                                    s31_rewardstatus = "";
                                    s31_backadstatus = "";
                                    s31_webadstatus = "";

                                    s32_adstatus = "";
                                    s32_bannerstatus = "";
                                    s32_nativestatus = "";
                                    s32_interstatus = "";
                                    s32_rewardstatus = "";
                                    s32_backadstatus = "";
                                    s32_webadstatus = "";

                                    s33_adstatus = "";
                                    s33_bannerstatus = "";
                                    s33_nativestatus = "";
                                    s33_interstatus = "";
                                    s33_rewardstatus = "";
                                    s33_backadstatus = "";
                                    s33_webadstatus = "";

                                    s34_adstatus = "";
                                    s34_bannerstatus = "";
                                    s34_nativestatus = "";
                                    s34_interstatus = "";
                                    s34_rewardstatus = "";
                                    s34_backadstatus = "";
                                    s34_webadstatus = "";

                                    s35_adstatus = "";
                                    s35_bannerstatus = "";
                                    s35_nativestatus = "";
                                    s35_interstatus = "";
                                    s35_rewardstatus = "";
                                    s35_backadstatus = "";
                                    s35_webadstatus = "";

                                    // The last screen group; after it every static the ads-on path
                                    // sets has been reset except packagename, appstatus and
                                    // adstatus.
                                    s36_adstatus = "";
                                    s36_bannerstatus = "";
                                    s36_nativestatus = "";
                                    s36_interstatus = "";
                                    s36_rewardstatus = "";
                                    s36_backadstatus = "";
                                    s36_webadstatus = "";

                                    // A separate intent from the ads-on path, started at once with
                                    // no progress card and no AdsCall.
                                    Intent intent = new Intent(getActivity(), MainActivity2.class);
                                    getActivity().startActivity(intent);

                                }
                            }
                        }
                        else
                        {
                            // Reached only when the running package name differs from the literal;
                            // the activity closes without a dialog.
                            getActivity().finish();
                        }



                    } catch (JSONException e) {
                        // Only JSON parsing errors arrive here; the stack trace is printed and the
                        // request state reset.
                        e.printStackTrace();
                        // Stopping the queue ends its worker threads before the reference is
                        // dropped.
                        requestQueue_gc.stop();
                        // Null re-opens connect, so the Retry button in the dialog sends a fresh
                        // request with a new queue.
                        requestQueue_gc = null;
                        // The same dialog as the offline case, so a malformed reply and no network
                        // look alike to the user.
                        showDialog();
                    }
                }
            }, new Response.ErrorListener() {
                // A network or HTTP error ends this queue and clears it, so Retry in the dialog
                // sends the request again.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The first-run pair did not get through, so the next launch sends it again.
                    if (device.equals("No device defined")) {
                        // Removes the flag that getParams wrote with apply, so the next read of
                        // "user" gives the default again.
                        getActivity().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit().remove("user").apply();
                    }
                    // Without stopping, the old queue's threads would keep running after the
                    // reference is replaced by the next connect.
                    requestQueue_gc.stop();
                    requestQueue_gc = null;
                    // Offers Retry, which goes through checkinternet again and, with the queue now
                    // null, sends a new request.
                    showDialog();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Volley form-encodes this map into the POST body; a HashMap gives no fixed
                    // order for the parameters.
                    Map<String, String> MyData = new HashMap<>();
                    // Sent on every request, with the package name as a fixed literal rather than
                    // read from the context.
                    MyData.put(apn, "com.selleno.applock");
                    // Both name and value come from decoded fields, so they are null if decrypt13
                    // or decrypt14 has not run.
                    MyData.put(en, pw);
                    // device was read once in onCreateView. On first run the "user" flag is
                    // written here, so later launches leave out the ur/uv pair unless the request
                    // fails. The device field itself is not updated, so a retry sends the pair
                    // again, and apply() writes to disk asynchronously.
                    if(device.equals("No device defined"))
                    {
                        // Opens the same preference file read in onCreateView.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor myEdit = sharedPreferences.edit();
                        // The value written is "1", which differs from the default and so marks
                        // later launches as not first.
                        myEdit.putString("user", "1");
                        myEdit.apply();
                        // Added only on the first run, after the flag is written; if the request
                        // then fails, the error listener removes the flag again.
                        MyData.put(ur, uv);
                    }
                    // The map is built anew each time Volley asks for the body.
                    return MyData;
                }
            };
            // Queued for the worker threads; the request runs asynchronously and connect returns
            // at once.
            requestQueue_gc.add(stringRequest);

        }
    }


    @Override
    public void onDestroy() {
        // A reply still on its way is dropped with the screen, and the queue's threads end.
        if (requestQueue_gc != null) {
            // The filter matches every request, so all pending requests in this queue are
            // cancelled and their listeners are not called afterwards.
            requestQueue_gc.cancelAll(request -> true);
            // Stops the queue's threads; the field itself keeps its reference, so a later connect
            // on this instance would still see a non-null queue.
            requestQueue_gc.stop();
        }
        // Called last so the queue is shut down while the fragment's state is still intact.
        super.onDestroy();
    }
}
