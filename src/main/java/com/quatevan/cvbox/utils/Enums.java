/*
 * Constants whose name() strings serve as intent, argument, preference and collection keys.
 */
package com.quatevan.cvbox.utils;

public enum Enums {
    CURRENT_USER, CATEFORIES, FILTER_OPTIONS, DEPARTMENT, INTENT_TYPE, MY_CV, HIDE_NOTE, users
}
