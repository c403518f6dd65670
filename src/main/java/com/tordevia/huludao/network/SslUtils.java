/*
 * Sets the process-wide HttpsURLConnection defaults that Client relies on. noIgnoreSsl installs a
 * socket factory whose trust manager accepts a server chain only when one certificate's RSA
 * modulus equals MainActivity.cerPubkey and each certificate before it is signed by the next. It
 * also installs a hostname verifier that accepts whatever the platform verifier accepts, plus the
 * host of Client.URL. Because these are static defaults, they apply to every HttpsURLConnection
 * created afterwards.
 */
package com.tordevia.huludao.network;

import android.util.Log;

import com.tordevia.huludao.page.MainActivity;

import java.math.BigInteger;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    /**
     * This is captured once at class load, before noIgnoreSsl replaces the default, so the custom
     * verifier can still delegate to the platform's own check.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private static String serviceHost() {
        try {
            // A malformed URL yields null, and equalsIgnoreCase(null) is false, so in that case
            // only the platform check can accept a host.
            return URI.create(Client.URL).getHost();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void trustHttpsCertificates() throws Exception {
        TrustManager[] trustManagers = new TrustManager[1];
        trustManagers[0] = new PinnedTrustManager();
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustManagers, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }
    public static void noIgnoreSsl() throws Exception {
        HostnameVerifier hv = new HostnameVerifier() {
            public boolean verify(String urlHostName, SSLSession session) {
                return PLATFORM_VERIFIER.verify(urlHostName, session)
                        || urlHostName.equalsIgnoreCase(serviceHost());
            }
        };
        trustHttpsCertificates();
        HttpsURLConnection.setDefaultHostnameVerifier(hv);
    }

    static class PinnedTrustManager implements TrustManager, X509TrustManager {
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException{
        	// A null or empty chain is rejected with IllegalArgumentException rather than
        	// CertificateException.
        	if(chain == null){
        		throw new IllegalArgumentException("checkServerTrusted:X509Certificate array is null");
        	}
        	if(!(chain.length > 0)){
        		throw new IllegalArgumentException("checkServerTrusted:X509Certificate is empty");
        	}
        	// This will hold the index of the first certificate whose modulus matches the pin. For
        	// a chain [leaf, intermediate, root] pinned on the intermediate, it becomes 1.
        	int pinned = -1;
        	for(int i=0;i<chain.length;i++){
        		
        		PublicKey key = chain[i].getPublicKey();
        		// Certificates with non-RSA keys have no modulus to compare, so they can never be
        		// the pinned one.
        		if(!(key instanceof RSAPublicKey)) continue;
        		BigInteger encoded = ((RSAPublicKey) key).getModulus();
                if(MainActivity.cerPubkey.equals(encoded)) {
                	pinned = i;
                	break;
                }
        	}
        	if(pinned < 0) {
        		throw new CertificateException("checkServerTrusted: error");
        		
        	}
        	// Walks from the leaf up to the pinned certificate, requiring each chain[i] to be
        	// signed by chain[i+1]'s key. chain[i+1] always exists because i < pinned < length.
        	// With pinned = 1, only the leaf is checked against the intermediate. With pinned = 0,
        	// the loop does not run.
        	for(int i=0;i<pinned;i++){
        		try {
        			chain[i].verify(chain[i + 1].getPublicKey());
        		} catch (GeneralSecurityException e) {
        			throw new CertificateException("checkServerTrusted: error", e);
        		}
        	}
        }

        /**
         * Writes the certificate's version, algorithms, serial number, issuer and public key to
         * the debug log under the tag "0000".
         */
        private void print(X509Certificate cert) {
        	int version = cert.getVersion();
        	String sinname = cert.getSigAlgName();
        	String type = cert.getType();
        	String algorname = cert.getPublicKey().getAlgorithm();
        	BigInteger serialnum = cert.getSerialNumber();
        	String principalname = cert.getIssuerDN().getName();
        	PublicKey publickey = cert.getPublicKey();
        	Log.d("0000", "version=" + version + ", sinname=" + sinname + ", type=" + type + ", algorname=" + algorname
        			+ ", serialnum=" + serialnum + ", principalname=" + principalname + "publickey--->" + publickey);
        }

		@Override
		public void checkClientTrusted(X509Certificate[] arg0, String arg1)
				throws CertificateException {
			
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		public boolean isClientTrusted(X509Certificate[] arg0) {
			return true;
		}
	
		public boolean isServerTrusted(X509Certificate[] arg0) {
			return true;
		}
    }
}
