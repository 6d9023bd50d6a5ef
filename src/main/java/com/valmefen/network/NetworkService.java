/*
 * Builds the ApiInterface used for server calls. One OkHttpClient.Builder with 15-second timeouts
 * is created on first use and kept. Each createApi call applies TLS settings to that builder,
 * builds a new client and Retrofit instance, and stores the resulting interface.
 */
package com.valmefen.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkService
{
	private static ApiInterface apiInterface;
	private static OkHttpClient.Builder clientBuilder = null;

	public static ApiInterface createApi(String baseUrl){
		// the stand-in servers' address on this machine, when the run or test sets it (README)
		baseUrl = System.getProperty("valmefen.server", baseUrl);
		// The lock stops two callers from both creating the shared builder or interleaving their
		// changes to it.
		synchronized (NetworkService.class) {
			if (clientBuilder == null) {
				clientBuilder = new OkHttpClient.Builder();
				clientBuilder
					.connectTimeout(15, TimeUnit.SECONDS)
					.writeTimeout(15, TimeUnit.SECONDS)
					.readTimeout(15, TimeUnit.SECONDS);
			}
			// Because the builder is reused, each call applies the socket factory again to the
			// same builder.
			OkHttpClient okHttpClient = configureSsl(clientBuilder).build();
			apiInterface = new Retrofit.Builder()
				.client(okHttpClient)
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.build()
				.create(ApiInterface.class);
			return apiInterface;
		}
	}

	public static OkHttpClient.Builder configureSsl(OkHttpClient.Builder builder) {

		// Validate certificate chains with the platform's default trust managers
		SSLContext sslContext = null;
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			trustManagerFactory.init((KeyStore) null);
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}

		try {
			// If the setup above failed, sslContext is still null, so this call throws; the catch
			// then leaves the builder's existing TLS setting in place.
			final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
			builder.sslSocketFactory(sslSocketFactory);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return builder;
	}
}
