package com.jaltavio.emenulib.vo;

/**
 * The reply of the dc78 membership card calls (mb_check, mb_trans, mb_newcard, ...).
 */
public class Membership {
}
