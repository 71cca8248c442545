/*
 * List entry whose type number, passed to IntHolder, becomes the card adapter's view type.
 */
package com.belriro.speed.activity.charging.card;

import com.belriro.speed.adapter.IntHolder;

public class ChargingTypedItem extends IntHolder {

    public ChargingTypedItem(int type) {
        super(type);
    }
}
