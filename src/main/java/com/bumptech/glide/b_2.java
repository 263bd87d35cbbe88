/*
 * Single-method interface whose build call returns a RequestOptions.
 */
package com.bumptech.glide;

public interface b_2 {
   com.bumptech.glide.request.RequestOptions build();
}
