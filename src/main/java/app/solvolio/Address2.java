package app.solvolio;

import android.text.TextUtils;

import com.selrevio.imagetransmission.log.Logcat;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Address2 {

    private String fileName;

    private String user;

    private String password;

    private String host;

    /**
     * 554 when the address has no port part, 0 when no address was found. A port with more digits
     * than an int holds makes Integer.parseInt throw NumberFormatException out of the constructor.
     */
    private int port;

    private String url;

    public Address2(String url) {
        parseUrl(url);
    }

    private void parseUrl(String url) {
        // credentials are left out of the log
        Logcat.d("Address", "url: " + url.replaceAll("(//\\S+:\\S+@)+", "//"));
        this.url = url;
        String userAndPwd;

        Matcher matcher = Pattern.compile("(//\\S+:\\S+@)+").matcher(url);
        if (matcher.find()) {
            userAndPwd = matcher.group();
            if (!TextUtils.isEmpty(userAndPwd)) {
                userAndPwd = userAndPwd.replace("//", "").replace("@", "");
                // Split at the first ':' only, so a password may itself hold ':'.
                String[] split = userAndPwd.split(":", 2);
                if (split.length > 1) {
                    user = split[0].trim();
                    password = split[1].trim();
                    this.url = this.url.replace(user + ":" + password + "@", "");
                } else {
                    Logcat.w("Address", "invalid user and pwd: " + Arrays.toString(split));
                }
            }
        }

        Pattern pattern = Pattern.compile("(\\d+\\.)+\\d+(:\\d+)?");
        Matcher matcher1 = pattern.matcher(url);
        String group;
        if (matcher1.find()) {
            group = matcher1.group();
            Logcat.d("Address", "address: " + group);
            if (TextUtils.isEmpty(group)) return;
            String[] split = group.split(":");
            if (split.length > 0) {
                host = split[0];
            }
            if (split.length > 1) {
                port = Integer.parseInt(split[1]);
            } else {
                port = 554;
            }
        } else {
            Logcat.e("Address", "server address not found");
        }
        if (host != null) {
            String[] split = host.split("\\.");
            int length = split.length;
            fileName = split[length - 2] + "." + split[length - 1];
            Logcat.d("Address", "mFileName: " + fileName);
        }
    }

    public String getUser() {
        return user;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "Address{" +
                "mUrl='" + url + '\'' +
                ", mUser='" + user + '\'' +
                ", mPassword='" + password + '\'' +
                ", mHost='" + host + '\'' +
                ", mPort='" + port + '\'' +
                ", mFileName='" + fileName + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }
}
