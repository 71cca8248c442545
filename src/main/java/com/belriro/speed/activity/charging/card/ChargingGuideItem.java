/*
 * List entry adding nothing to IntHolder; it is built with IntHolder's no-argument constructor.
 */
package com.belriro.speed.activity.charging.card;

import com.belriro.speed.adapter.IntHolder;

public class ChargingGuideItem extends IntHolder {
}
