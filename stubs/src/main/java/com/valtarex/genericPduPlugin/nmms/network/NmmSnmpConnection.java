/*
 * Stand-in for the generic PDU framework's NMM-level SNMP connection to a unit.
 */
package com.valtarex.genericPduPlugin.nmms.network;

import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;

public class NmmSnmpConnection extends PluginSnmpConnection
{
}
