/*
 * Declares no fields. PhotoViewHolder.bindItem takes it as a parameter.
 */
package com.belriro.speed.activity.wechatclean;

public class PhotoItem {
}
