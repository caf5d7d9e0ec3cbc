/*
 * Key/value parameters with no named fields; param(key, value) chains keep this type.
 */
package com.tortetro.anysdklib.params;

public class SwitchAccountParam extends ParameterMap<SwitchAccountParam> {
}
