/*
 * Picks the push object that handles a request by how many parts the parsed entity string has;
 * pulling is not provided, so getPullObject returns null.
 */
package com.valtarex.geistRackPduPlugin.nmms.pushpull;

import com.valtarex.genericPduPlugin.helpers.PushPullHelper;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.pushpull.AbsPushPullFeature;
import com.valtarex.genericPduPlugin.pushpull.PushPullObject;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

import java.util.ArrayList;

public class GeistRackPduPushPullSupport extends AbsPushPullFeature {
	
	
	public GeistRackPduPushPullSupport() {
		
	}
	/**
	 * With two parts, entities containing "avctPower" or "powerConnectionMeteredOnly" get an
	 * outlet object and all others a PDU object, both built from the second part. With three
	 * parts, an outlet object is built from the third part. Any other count returns null.
	 */
	public PushPullObject getPushObject(Unit controller, String entity, String name) throws NmmOperationException {
		PushPullObject po=null;
		ArrayList<String> list=PushPullHelper.parseEntityString(entity);
		if(list.size()==2)
		{
			if(entity.contains("avctPower")||entity.contains("powerConnectionMeteredOnly"))
			{
				po=new PushPullOutletObject(controller,name,list.get(1));
			}
			else
			{
				po =new PushPullPduObject(controller,name,list.get(1));
			}
			return po;
		}
		else if(list.size()==3)
		{
			po=new PushPullOutletObject(controller,name,list.get(2));
			return po;
		}
		return null;
	}
	
	public PushPullObject getPullObject(Unit controller, String paramName) throws NmmOperationException {
				
		return null;
	}
        
}
