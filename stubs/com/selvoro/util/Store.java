// Stand-in for the maker's store link helper, which this source does not hold: it builds the app
// store's addresses of the publisher and of a product.
package com.selvoro.util;

public class Store
{
    private static final String PUBLISHER = "Selvoro";

    public static String getPublisherLink()
    {
        return "market://search?q=pub:" + PUBLISHER;
    }

    public static String getProductLink(String packageName, String referrer)
    {
        return "market://details?id=" + packageName + "&referrer=utm_source%3D" + referrer;
    }
}
