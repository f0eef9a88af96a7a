/*
 * Message codes that the payment helpers pass in Handler messages, each offset from one base
 * value.
 */
package com.obreno.wawapak.item.alipay;

public final class AlixId
{
    public static final int BASE_ID                 = 0;
    public static final int RQF_PAY                 = BASE_ID + 1;
    public static final int RQF_INSTALL_CHECK       = BASE_ID + 2;

}
