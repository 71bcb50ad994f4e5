/*
 * Edits how a unit is reached over SNMP. populateCard copies community strings, SNMPv3 credentials
 * and the version into the card form from a Unit built on the controller entity map, and
 * executeSave writes them back. The SNMPversionPrompt value drives both saving and validation.
 * cleanupValidation drops errors raised on the fields of the version not selected, so only the
 * chosen version's fields can block a save.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SnmpInfoController extends GeistBaseController
{
    private final String TRACE_CONTEXT = getShortClassName( this );

    /**
     * SNMPv1 field names whose validation errors are removed when SNMPv3 is selected.
     */
    private static final List<String> snmpv1Properties = new ArrayList<String>();
    /**
     * SNMPv3 field names whose validation errors are removed when SNMPv1 is selected.
     */
    private static final List<String> snmpv3Properties = new ArrayList<String>();

    static
    {
        snmpv1Properties.add( "avctReadCommunity" );
        snmpv1Properties.add( "avctWriteCommunity" );
        snmpv3Properties.add( "userName" );
        snmpv3Properties.add( "authPassword" );
        snmpv3Properties.add( "privPassword" );
        snmpv3Properties.add( "authProtocol" );
        snmpv3Properties.add( "privProtocol" );
        snmpv3Properties.add( "securityLevel" );
    }

    public void executeSave()
    {
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();

        cd.performDefaultCardValidation();

        // Errors on the unselected version's fields are removed before the count is checked again,
        // so the save goes ahead when only those fields failed.
        if( cd.getErrorCount() > 0 )
        {
            cleanupValidation( cd, fd );
        }

        if( cd.getErrorCount() == 0 )
        {
            Map cu = cd.getControllerEntityMap();
            Unit cUnit = new Unit( null, cu );

            String radioButtonValue = fd.getPropertyValue( "SNMPversionPrompt" );
            // Only the exact string SNMPv1 takes this branch; any other value, including null,
            // saves the SNMPv3 fields.
            if( "SNMPv1".equals( radioButtonValue ) )
            {
                String newReadCommunity = fd.getPropertyValue( "avctReadCommunity" );
                // A blank or missing community string leaves the unit's current value in place
                // instead of clearing it.
                if( newReadCommunity != null && newReadCommunity.length() > 0 )
                {
                    cUnit.setReadCommunity( newReadCommunity );
                }

                String newWriteCommunity = fd.getPropertyValue( "avctWriteCommunity" );
                if( newWriteCommunity != null && newWriteCommunity.length() > 0 )
                {
                    cUnit.setWriteCommunity( newWriteCommunity );
                }
            }
            else
            {
                // SNMPv3 fields are copied exactly as read, with no empty check, unlike the
                // community strings.
                cUnit.setUserName( fd.getPropertyValue( "userName" ) );
                cUnit.setAuthPassword( fd.getPropertyValue( "authPassword" ) );
                cUnit.setPrivPassword( fd.getPropertyValue( "privPassword" ) );
                cUnit.setAuthProtocol( fd.getPropertyValue( "authProtocol" ) );
                cUnit.setPrivProtocol( fd.getPropertyValue( "privProtocol" ) );
                cUnit.setSecurityLevel( fd.getPropertyValue( "securityLevel" ) );
            }
            // The version is stored in both branches, after the fields and before
            // updateExtendedProperties applies them.
            cUnit.setSNMPversion( fd.getPropertyValue( "SNMPversionPrompt" ) );
            try{
                // Applies the collected changes; any exception is logged and handed to
                // handleException.
                cUnit.updateExtendedProperties();
            }
            catch( Exception ex )
            {
                Trace.logError( "snmpInfoController",
                    "execute card failed to load.",
                    ex );
                handleException( ex );
            }
        }
    }

    public void populateCard()
    {
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();

        try
        {
            Map cu = cd.getControllerEntityMap();
            Unit cUnit = new Unit( null, cu );
            
            // Community strings are copied only when the unit has them, so the form keeps its own
            // value otherwise.
            if ( cUnit.getReadCommunity() != null )
            {
                fd.setPropertyValue( "avctReadCommunity", cUnit.getReadCommunity() );
            }
            if ( cUnit.getWriteCommunity() != null )
            {
            fd.setPropertyValue( "avctWriteCommunity", cUnit.getWriteCommunity() );
            }
            
            fd.setPropertyValue( "userName", cUnit.getUserName() );
            fd.setPropertyValue( "authPassword", cUnit.getAuthPassword() );
            fd.setPropertyValue( "privPassword", cUnit.getPrivPassword() );
            
            
            // Each combo's option list is filled from the Unit's static maps before the stored
            // value is selected.
            fd.getPropertyOptionsMap( "authProtocol" ).putAll( Unit.authProtocolsMap );
            fd.setPropertyValue( "authProtocol", cUnit.getAuthProtocol() );
            fd.getPropertyOptionsMap( "privProtocol" ).putAll( Unit.privProtocolsMap );
            fd.setPropertyValue( "privProtocol", cUnit.getPrivProtocol() );
            fd.getPropertyOptionsMap( "securityLevel" ).putAll( Unit.securityLevelMap );
            fd.setPropertyValue( "securityLevel", cUnit.getSecurityLevel() );

            fd.setPropertyValue( "SNMPversionPrompt", cUnit.getSNMPversion() );
        }
        catch( Exception e )
        {
            Trace.logError( TRACE_CONTEXT,
                "populateCard:  Error encountered retrieving unit information.",
                e );
            e.printStackTrace();
            handleException( e );
        }
    } // end populateCard

    private void cleanupValidation( ControllerData cd, FormData fd )
    {
        List<String> lstErrors;

        String radioButtonValue = fd.getPropertyValue( "SNMPversionPrompt" );
        // A version value other than SNMPv1 or SNMPv3 leaves every error in place.
        if( "SNMPv1".equals( radioButtonValue ) )
        {
            for( String szProperty : snmpv3Properties )
            {
                lstErrors = cd.getErrors( szProperty );
                for( String er : lstErrors )
                {
                    cd.removeError( szProperty,er );
                }
            }
        }
        else if( "SNMPv3".equals( radioButtonValue ) )
        {
            for( String szProperty : snmpv1Properties )
            {
                lstErrors = cd.getErrors( szProperty );
                for( String er : lstErrors )
                {
                    cd.removeError( szProperty,er );
                }
            }
        }
    }

    public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues){
        // Values pass through unchanged.
        return mibValues;
    }
}
