/*
 * Builds the value of an RTSP Digest Authorization header from the server's challenge header text.
 * Realm and nonce are pulled out by regex and left empty, with a warning, when absent. The
 * response is the MD5 hex of HA1:nonce:HA2, where HA1 hashes username:realm:password and HA2
 * hashes method:uri.
 */
package rtsp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selrevio.imagetransmission.log.Logcat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import siyi.util.Md5Hex;

public class DigestAuth {
    /**
     * Returns an empty string for an empty challenge. Otherwise the digest it returns follows the
     * plain form with no qop, cnonce or nc terms, so it matches only challenges that do not
     * require qop.
     */
    public static String digestHeader(@NonNull String username, @NonNull String password, @NonNull String digestHeader, @NonNull String method, @NonNull String uri) {
        if (TextUtils.isEmpty(digestHeader)) return "";
        String realm = "";
        // The pattern needs a space before realm=, so a realm placed right after the scheme word
        // matches but one at the very start of the text does not. The match keeps its quotes,
        // which the substring below strips.
        Matcher matcher = Pattern.compile("( realm=\"[^\"]+\")+").matcher(digestHeader);
        if (matcher.find() && !TextUtils.isEmpty(matcher.group())) {
            String realmStr = matcher.group();
            realm = realmStr.substring(realmStr.indexOf("\"") + 1, realmStr.lastIndexOf("\""));
        } else {
            Logcat.w("RtspAuthorization", "realm not found in " + digestHeader);
        }
        String nonce = "";
        matcher = Pattern.compile("( nonce=\"[^\"]+\")+").matcher(digestHeader);
        if (matcher.find() && !TextUtils.isEmpty(matcher.group())) {
            String nonceStr = matcher.group();
            nonce = nonceStr.substring(nonceStr.indexOf("\"") + 1, nonceStr.lastIndexOf("\""));
        } else {
            Logcat.w("RtspAuthorization", "nonce not found in " + digestHeader);
        }
        Logcat.d("RtspAuthorization", "user: " + username
                + ", realm: " + realm
                + ", nonce: " + nonce);
        //TODO only supports username:realm:password
        String ha1 = Md5Hex.md5((username + ":" + realm + ":" + password).trim().getBytes());
        //md5的值，作为response=值。如果是Digest验证的qop=auth字段，那么该段变化；否则，为不变的固定值。
        String digestResponse = "\"" + Md5Hex.md5((ha1 + ":" + nonce + ":" + Md5Hex.md5((method + ":" + uri).trim().getBytes())).trim().getBytes()) + "\"";
        // The response value already carries its own quotes from the line above; the other fields
        // are quoted here.
        return "Digest username=\"" + username + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + uri + "\", response=" + digestResponse;
    }
}
