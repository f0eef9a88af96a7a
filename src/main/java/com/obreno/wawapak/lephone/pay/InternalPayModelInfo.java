package com.obreno.wawapak.lephone.pay;

/**
 * The Lenovo pay order as PayUtil.parserXml reads it back from the order XML. Nothing reads any of
 * its fields yet, so it declares none.
 */
public class InternalPayModelInfo {
}
