/*
 * Declares a class with no members, constructor parameters or behavior.
 */
package com.quavalia.feature_family

class FamilyServiceImpl
