/*
 * Store product entry: an id used as the cache key, and a price string.
 */
package app.ads;

public interface ProductInfo {
    String getProductId();

    String getPrice();
}
