package com.qc.mmi;

/**
 * Declared in every module's field list and used by nothing in this program, so it holds no code.
 */
public class select_email {
}
