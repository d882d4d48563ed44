/*
 * An empty class in this package that declares no members.
 */
package org.britevel.services.android.impl.core.MAVLink.connection.multi;

public class MultiParameterManager {
}
