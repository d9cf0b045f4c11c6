/*
 * Builds the request that posts a message. buildEndpoint appends "messages", the user guid and the
 * collection id to the URI, getJson serializes the message with the base class's Gson, and
 * getSelravanResponse wraps the HTTP reply in a SelravanMessageResponse. The guid and collection
 * id default to "@me" and "@outbox", and each can be replaced through its setter.
 */
package com.selravan.game.sdk.osapi.message;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.osapi.model.SelravanMessage;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SelravanMessageRequest extends SelravanRequest<SelravanMessageResponse>
{
  private String mGuid = "@me";

  private String mMessageCollectionId = "@outbox";

  private SelravanMessage mMessage;

  public SelravanMessageRequest(SelravanApi selravanApi)
  {
    super(selravanApi);
  }

  protected String getJson()
  {
    return getGson().toJson(mMessage);
  }

  protected void buildEndpoint(Uri.Builder builder)
  {
    builder.appendPath("messages");
    // appendEncodedPath inserts the guid and collection id verbatim, so "@me" stays unescaped. A
    // value that contains "/" becomes several path segments.
    builder.appendEncodedPath(mGuid);
    builder.appendEncodedPath(mMessageCollectionId);
  }

  protected SelravanMessageResponse getSelravanResponse(HttpResponse httpResponse) throws IOException
  {
    try
    {
      return new SelravanMessageResponse(this, httpResponse);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // The IOException leaves this method as an unchecked RuntimeException, after its stack trace
      // is printed, so callers never receive the declared IOException.
      throw new RuntimeException(e);
    }
  }

  public String getGuid()
  {
    return mGuid;
  }

  public void setGuid(String guid)
  {
    this.mGuid = guid;
  }

  public String getMessageCollectionId()
  {
    return mMessageCollectionId;
  }

  public void setMessageCollectionId(String messageCollectionId)
  {
    this.mMessageCollectionId = messageCollectionId;
  }

  public SelravanMessage getMessage()
  {
    return mMessage;
  }

  public void setMessage(SelravanMessage message)
  {
    this.mMessage = message;
  }
}
