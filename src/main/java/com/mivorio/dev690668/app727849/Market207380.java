package com.mivorio.dev690668.app727849;

import android.content.Context;
import android.widget.Toast;

public class Market207380
{
  public void runIntent(Context context)
  {
    String sublink = context.getApplicationContext().getResources().getString(R.string.Market207380_sublink);
    if (AppUtils.isAmazonMarket())
    {
      String appId = AppUtils.getAmazonAppId(sublink);
      // An empty app id cannot form a link, so a toast is shown instead.
      if (appId.length() > 0)
        AppUtils.openMarketLink(context, "amzn://apps/" + appId, "http://www.amazon.com/gp/mas/dl/" + appId);
      else
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
    }
    else if (AppUtils.isOtherMarket())
    {
      String link = AppUtils.getOtherMarketLink(context, sublink);
      if ((link != null) && (!link.equals("")))
        AppUtils.openMarketLink(context, link, link);
    }
    else
    {
      String webUrl;
      if ((!sublink.startsWith("details?")) && (!sublink.startsWith("developer?")))
      {
        if (sublink.startsWith("dev?"))
          webUrl = "https://play.google.com/store/apps/" + sublink;
        else
          webUrl = "http://play.google.com/store/" + sublink;
      }
      else
      {
        webUrl = "http://play.google.com/store/apps/" + sublink;
      }
      AppUtils.openMarketLink(context, "market://" + sublink, webUrl);
    }
  }
}
