/*
 * Tests that SelravanMessageRequest posts a message that the server keeps only for a signed-in
 * user. send builds a request with one recipient, a title and a body, and returns the response
 * from execute. The server records each accepted message with the sender and collection it
 * derived, which the first test reads back.
 */
package com.selravan.game.sdk.osapi.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.TestPlatform;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.model.SelravanMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelravanMessageRequestTest extends TestPlatform {

    private static SelravanMessageResponse send() throws Exception {
        final SelravanMessageRequest request = new SelravanMessageRequest(new SelravanApi());
        request.setMessage(new SelravanMessage(Collections.singletonList("10042"), "A gift", "Fifty gold for you."));
        return request.execute();
    }

    @Test
    public void theSignedInUserSendsAMessageToItsOutbox() throws Exception {
        TestPlatform.signIn(platform);
        // Endpoints are initialized after sign-in and before sending.
        SelravanSdk.initializeEndpoints();

        assertTrue(send().isSuccess());

        final JsonObject kept = platform.getMessages().get(0);
        assertEquals("A gift", kept.get("title").getAsString());
        assertEquals("10042", kept.getAsJsonArray("recipients").get(0).getAsString());
        assertEquals("@outbox", kept.get("collection").getAsString());
        // The server sets the sender, which must be the id that UserInfo saved at sign-in.
        assertEquals(new UserInfo(context).getUserId(), kept.get("sender").getAsString());
    }

    @Test
    public void withoutASignedInUserTheMessageIsRefused() throws Exception {
        // No user is signed in, so the request carries no known OAuth token; the server answers
        // 401 and keeps nothing.
        SelravanSdk.initialize(context, null);
        SelravanSdk.initializeEndpoints();

        assertFalse(send().isSuccess());
        assertTrue(platform.getMessages().isEmpty());
    }
}
