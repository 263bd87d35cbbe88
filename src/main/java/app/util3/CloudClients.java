/*
 * Lazily builds one S3 client and one TransferUtility for the process and caches them in static
 * fields. The first getS3Client call decides the client's kind: anonymous and pointed at the
 * backend URL when one is configured, otherwise signed with Cognito credentials from an identity
 * pool. getTransferUtility wraps that same client.
 */
package app.util3;

import android.content.Context;

import app.config2.Defaults;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.globus.avalon.guides.R;

public abstract class CloudClients {
    public static AmazonS3Client s3Client;
    public static CognitoCachingCredentialsProvider credentialsProvider;
    public static TransferUtility transferUtility;

    public static AmazonS3Client getS3Client(Context context) {
        String backend = app.config.ApiEndpoints.backendUrl();
        // Only the first call that builds a client decides its kind; later calls return the cached
        // one even if the backend URL changes.
        if (s3Client == null && backend != null) {
            // The backend setting (ApiEndpoints) also serves the buckets, by path, to requests without an identity.
            s3Client = new AmazonS3Client(new com.amazonaws.auth.AnonymousAWSCredentials(), Region.getRegion(Defaults.defaultRegion));
            s3Client.setEndpoint(backend);
            // Path-style access puts the bucket name in the URL path, so requests go to the
            // configured host instead of a bucket subdomain.
            s3Client.setS3ClientOptions(com.amazonaws.services.s3.S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        if (s3Client == null) {
            // The application context is used because the provider is kept in a static field.
            context = context.getApplicationContext();
            // Create a client based on Cognito credentials.
            if (credentialsProvider == null) {
                String identityPoolId = AppUtils.decryptResourceString(R.string.s_id_po_sk, R.string.s_id_po_em, R.string.s_id_po_ss, context);

                credentialsProvider = new CognitoCachingCredentialsProvider(
                        context, identityPoolId, Defaults.defaultRegion);
            }
            s3Client = new AmazonS3Client(credentialsProvider, Region.getRegion(Defaults.defaultRegion));
        }

        return s3Client;
    }

    public static TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            TransferNetworkLossHandler.getInstance(context);

            transferUtility = TransferUtility.builder()
                    .s3Client(getS3Client(context.getApplicationContext()))
                    .context(context)
                    .build();
        }

        return transferUtility;
    }
}
