/*
 * Base type for controllers that take part in the ControllerDestroy contract; it adds no members.
 */
package com.easemob.alading.controller;

import com.easemob.alading.interfacelist.ControllerDestroy;

public abstract class BaseRxController implements ControllerDestroy {
}
