package com.valtarex.geistRackPduPlugin.nmms.model;

import java.util.ArrayList;
import java.util.List;

/**
 * GeistRackPduPlugin Pdu class
 */
public class Pdu 
{  
    private int m_pduID;
    private String m_name;
    private int m_rbCount;
    private String m_ProductSN;
    private String m_model;
    private String m_wiringType;
    private int m_status;
    private ArrayList<Outlet> m_outlets = new ArrayList<Outlet>();
    private Boolean m_isSwitched = null;
    private Boolean m_isMonitored = null;
    
    /**
     * Constructor
     * @param pduID
     * @param name
     * @param status
     * @param serialNo
     * @param rbCount
     */
    public Pdu(int pduID, String name, int status, String serialNo, Long rbCount)
    {
        m_pduID = pduID;
        m_name = name;
        m_status = status;
        m_ProductSN = serialNo;
        // rbCount must not be null; it is unboxed here.
        m_rbCount = rbCount.intValue();
    }
    
    /**
     * Constructor
     * 
     * @param pduID
     * @param name
     * @param status
     */
    public Pdu(int pduID, String name, int status)
    {
        // This form leaves the branch count at 0 and the serial number and model null.
        m_pduID = pduID;
        m_name = name;
        m_status = status;
    }
    
    /**
     * Get the PDU ID
     * @return
     */
    public int getPduID()
    {
        return m_pduID;
    }
    
    /**
     * Set the PDU Model
     * @param model
     */
    public void setModel(String model)
    {
        m_model = model;
    }
    
       /**
     * Set the PDU wiring type
     * @param type
     */
    public void setWiringType(String type)
    {
        m_wiringType = type;
    }
    
    /**
     * Get index
     * 
     * @return
     */
    public String getIndex()
    {
        // The id as a decimal string, e.g. 3 gives "3".
        return "" + m_pduID;
    }
    
    /**
     * Get pdu name
     * 
     * @return
     */
    public String getName()
    {
        return m_name;
    }
    
    /**
     * Returns the branch count of this pdu
     * 
     * @return
     */
    public int getBranchCount()
    {
        return m_rbCount;
    }
    
    /**
     * Get product serial number
     * 
     * @return
     */
    public String getProductSN()
    {
        return m_ProductSN;
    }
    
    /**
     * Get product Model
     * @return
     */
    public String getModel()
    {
        return m_model;
    }
    
    /**
     * Returns true if any of the outlets is switched
     * 
     * @return
     */
    public boolean isSwitched()
    {
        // The answer is cached once outlets exist and is kept even if mergeOutlets later replaces
        // them.
        if(m_isSwitched != null)
        {
            return m_isSwitched.booleanValue();
        }
        else
        {
            if(!m_outlets.isEmpty())
            {
                for(Outlet outlet : m_outlets)
                {
                    if(outlet.isSwitched())
                    {
                        m_isSwitched = new Boolean(true);
                        return m_isSwitched.booleanValue();
                    }
                }
                m_isSwitched = new Boolean(false);
                return m_isSwitched.booleanValue();
            }
            else
            {
                // An empty list is not cached, so a check made before mergeOutlets does not fix
                // the result at false.
                return false;
            }
        }
    }
    
    /**
     * Returns true if any of the outlets is monitored
     * 
     * @return
     */
    public boolean isMetered()
    {
        // Same caching rules as isSwitched.
        if(m_isMonitored != null)
        {
            return m_isMonitored.booleanValue();
        }
        else
        {
            if(!m_outlets.isEmpty())
            {
                for(Outlet outlet : m_outlets)
                {
                    if(outlet.isMetered())
                    {
                        m_isMonitored = new Boolean(true);
                        return m_isMonitored.booleanValue();
                    }
                }
                m_isMonitored = new Boolean(false);
                return m_isMonitored.booleanValue();
            }
            else
            {
                return false;
            }
        }
    }
    
    /**
     * Returns true if this unit is three phase
     * 
     * @return
     */
    public boolean isThreePhase()
    {
        // Case-insensitive substring match; a null wiring type counts as not three phase.
        return (m_wiringType != null && m_wiringType.toLowerCase().contains("three"));
    }
    
    /**
     * Retrieves all outlets of this pdu
     * @param outlets
     */
    public void mergeOutlets(List<Outlet> outlets)
    {
        // Clearing first makes repeated merges replace the list rather than append; only outlets
        // whose PDU number equals this id are kept, e.g. undotted indexes belong to PDU 1.
        m_outlets.clear();
        for(Outlet tempOutlet : outlets)
        {
            if(tempOutlet.getPduNo() == m_pduID)
            {
               m_outlets.add(tempOutlet);
            }
        }
    }
    
    /**
     * Returns all outlets of this pdu
     * 
     * @return
     */
    public ArrayList<Outlet> getOutlets()
    {
        // Returns the live list, so caller changes affect this PDU directly.
        return m_outlets;
    }
    
    /**
     * Returns the number of outlets
     * 
     * @return
     */
    public int getNumberOutlets()
    {
        return m_outlets.size();
    }
    
    /**
     * Returns the unit status.
     * 
     * @return
     */
    public int getUnitStatus()
    {
        int nUnitStatus = 2;
        
        // Status 0 or 2 yields 3; every other value yields 2.
        if(m_status == 0 || m_status == 2)
            nUnitStatus = 3;
        else
            nUnitStatus = 2;
        
        return nUnitStatus;
    }
    
    /**
     * Returns the connection status
     * 
     * @return
     */
    public int getConnectionStatus()
    {
        return 2;
    }
}
