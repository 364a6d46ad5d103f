/*
 * Holds a fixed terms-of-use web address, set once in the constructor.
 */
package social.greyclan.com.utils;

public class TermsConfig {

    public final String termsUrl;

    public TermsConfig() {
        termsUrl = "http://www.app.example/Termofuse";
    }
}
