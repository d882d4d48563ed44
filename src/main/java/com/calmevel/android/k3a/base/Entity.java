/*
 * Empty Serializable base that BaseListActivity requires of its row types.
 */
package com.calmevel.android.k3a.base;

import java.io.Serializable;

public class Entity implements Serializable {
}
