/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: a user's gender.
 */
package com.gotye.api;

public enum GotyeGender {
    Male,
    Female,
    NotSet
}
