package com.valtarex.geistRackPduPlugin.nmms.model;

import java.util.StringTokenizer;

/**
 * GeistRackPduPlugin Outlet class
 */
public class Outlet extends com.valtarex.genericPduPlugin.nmms.model.Outlet {

    private static final String CAPABILITY_NO_OPTIONAL = "no-optional";
    public static final String CAPABILITY_MEASUREMENT = "measurement";
    public static final String CAPABILITY_CONTROL = "control";
    public static final String CAPABILITY_BOTH = "control-measurement";
    
    
    protected String m_capabilities = CAPABILITY_NO_OPTIONAL;
    protected String m_outletID;
    protected int m_nBank;
    protected String m_lockedState;
    
    /**
	 * Constructor
     * 
     * @param index
     * @param id
     * @param name
     * @param status
     * @param capabilities
     */
    public Outlet(String index, String id, String name, String status, String capabilities)
    {
        super(index, 0, 0, 0, name, status);
        m_outletID = id;

        // Null or empty input falls back to no-optional, which updateCapabilities can later
        // upgrade.
        if(capabilities == null || capabilities.isEmpty())
        {
            m_capabilities = CAPABILITY_NO_OPTIONAL;
        }
        else
        {
            m_capabilities = capabilities;
        }
        
        // A dotted index carries the PDU number first, e.g. "2.5" gives PDU 2, outlet 5; tokens
        // after the second are ignored. A plain index such as "7" is PDU 1, outlet 7. Non-numeric
        // parts throw NumberFormatException.
        if (m_index.indexOf('.') > -1)
        {
            StringTokenizer st = new StringTokenizer(m_index, ".");
            m_pduNo = Integer.parseInt(st.nextToken());
            m_nOutletNumber = Integer.parseInt(st.nextToken());
        }
        else
        {
              m_pduNo = 1;
              m_nOutletNumber = Integer.parseInt(m_index);
        }
    }
    
    /**
     * Set the name
     */
    public void setName(String name)
    {
        m_szName = name;
    }
    
     /**
     * Getter
     * @return
     */
    public int getPduNo()
    {
        return m_pduNo;
    }
    
    /**
     * Getter
     * @return
     */
    public String getBank()
    {
        return "";
    }
    
     /**
     * Getter
     * @return
     */
    public String getOutletID()
    {
        return m_outletID;
    }
    
    /**
     * Getter
     * @return
     */
    public int getNormalOutlet()
    {
        return m_nOutletNumber;
    }
    
    /**
     * Updates the capabilities of the outlet
     * 
     * @param capability
     */
    public void updateCapabilities(String capability)
    {
        // Capabilities only accumulate: control plus measurement, in either order, yields
        // control-measurement, and nothing is ever removed. An unknown capability, or a current
        // value outside the three constants, is left unchanged unless control-measurement is
        // passed. A null argument throws.
        if(capability.equalsIgnoreCase(CAPABILITY_CONTROL) && m_capabilities.equalsIgnoreCase(CAPABILITY_NO_OPTIONAL))
        {
            m_capabilities = CAPABILITY_CONTROL;
        }
        else if(capability.equalsIgnoreCase(CAPABILITY_CONTROL) && m_capabilities.equalsIgnoreCase(CAPABILITY_MEASUREMENT))
        {
            m_capabilities = CAPABILITY_BOTH;
        }
        else if(capability.equalsIgnoreCase(CAPABILITY_MEASUREMENT) && m_capabilities.equalsIgnoreCase(CAPABILITY_NO_OPTIONAL))
        {
            m_capabilities = CAPABILITY_MEASUREMENT;
        }
        else if(capability.equalsIgnoreCase(CAPABILITY_MEASUREMENT) && m_capabilities.equalsIgnoreCase(CAPABILITY_CONTROL))
        {
            m_capabilities = CAPABILITY_BOTH;
        }
        else if(capability.equalsIgnoreCase(CAPABILITY_BOTH))
        {
            m_capabilities = CAPABILITY_BOTH;
        }
    }
    
    /**
     * Returns true if outlet is a switching outlet
     * 
     * @return
     */
    public boolean isSwitched()
    {
        // Case-insensitive substring test; any value containing "control", including
        // control-measurement, counts.
        return (m_capabilities.toLowerCase().contains(CAPABILITY_CONTROL) || m_capabilities.toLowerCase().contains(CAPABILITY_BOTH));
    }
    
    /**
     * Returns true if outlet is a metered outlet
     * 
     * @return
     */
    public boolean isMetered()
    {
        return (m_capabilities.toLowerCase().contains(CAPABILITY_MEASUREMENT) || m_capabilities.toLowerCase().contains(CAPABILITY_BOTH));
    }
    
    /**
     * Get Unit Status
     * 
     * @return
     */
    public int getUnitStatus()
    {
        return 2;
    }
    
    /**
     * Get connection status
     */
    public int getConnectionStatus()
    {
        int nState = 1;
        
        if(m_status != null)
        {
            // Unknown or null status keeps 1; off states map to 3, on and reboot states to 2.
            if("on2off".equalsIgnoreCase(m_status) || "off".equalsIgnoreCase(m_status))
            {
                nState = 3;
            }
            else if("off2on".equalsIgnoreCase(m_status) || "on".equalsIgnoreCase(m_status)
                    || "rebootOff".equalsIgnoreCase(m_status) || "rebootOn".equalsIgnoreCase(m_status))
            {
                nState = 2;
            }
        }
        return nState;
    }
    
    /**
     * Checks if the outlet has the default name, which is “Outlet (no.)”
     * 
     * @return  boolean true if the outlet has default name.
     */
    public boolean isDefaultName()
    {
         // The whole name must match; the number need not equal this outlet's own, so "Outlet 3"
         // on outlet 5 still counts as default.
         return m_szName.matches("Outlet ([0-9]+)");
    }
    
    /**
     * Returns the default name for an outlet, which is “Outlet (no.)”
     * 
     * @return  String  The default name for the given outlet.
     */
    public String getStandardName()
    {
        return "Outlet " + m_nOutletNumber;
    }
    
}
