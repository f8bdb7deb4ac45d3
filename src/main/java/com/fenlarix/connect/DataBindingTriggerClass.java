/*
 * Empty public class with no fields or methods; nothing in it runs.
 */
package com.fenlarix.connect;

public class DataBindingTriggerClass {

}
