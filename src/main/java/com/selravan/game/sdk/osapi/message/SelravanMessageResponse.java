/*
 * Response type paired with SelravanMessageRequest. loadJson is empty, so no field is filled from
 * the reply body here.
 */
package com.selravan.game.sdk.osapi.message;

import com.selravan.game.sdk.osapi.SelravanResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SelravanMessageResponse extends SelravanResponse<SelravanMessageRequest>
{
  public SelravanMessageResponse(SelravanMessageRequest selravanMessageRequest, HttpResponse httpResponse) throws IOException
  {
    super(selravanMessageRequest, httpResponse);
  }

  protected void loadJson(String jsonString)
  {
  }
}
