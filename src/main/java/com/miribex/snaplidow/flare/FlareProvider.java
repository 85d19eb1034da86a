/*
 * Fixed list of six flare groups, each an asset folder holding its own icon.png. The list is
 * exposed to the picker through the WBManager count and get-by-position methods.
 */
package com.miribex.snaplidow.flare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public class FlareProvider implements WBManager
{

    private List<FlareGroupRes> groups;
    private Context context;

    public FlareProvider(Context context)
    {
        this.context = context;
        groups = new ArrayList<FlareGroupRes>();
        groups.add(createGroup("f_1", "flares/flares_1/"));
        groups.add(createGroup("f_2", "flares/flares_2/"));
        groups.add(createGroup("f_3", "flares/flares_3/"));
        groups.add(createGroup("f_4", "flares/flares_4/"));
        groups.add(createGroup("f_5", "flares/flares_5/"));
        groups.add(createGroup("f_6", "flares/flares_6/"));
    }
    
    @Override
    public int getCount()
    {
         return groups.size();
    }
    
    public FlareGroupRes createGroup(String name,String path){
       FlareGroupRes res=new FlareGroupRes();
       res.setContext(context);
       res.setName(name);
       res.setPath(path);
       // The icon lives inside the group folder, for example flares/flares_3/icon.png, and is read
       // from assets.
       res.setIconFileName(path+"icon.png");
       res.setIconType(WBRes.LocationType.ASSERT);
       return res;
    }
    
    @Override
    public WBRes getRes(int position)
    {
         // Positions run from 0 to 5 in the order the groups were added; any other index throws
         // from List.get.
         return groups.get(position);
	}

}
