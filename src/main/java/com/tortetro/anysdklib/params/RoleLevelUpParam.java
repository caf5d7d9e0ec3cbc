/*
 * Adds no named accessors; values go through the inherited param methods.
 */
package com.tortetro.anysdklib.params;

public class RoleLevelUpParam extends ParameterMap<RoleLevelUpParam> {
}
