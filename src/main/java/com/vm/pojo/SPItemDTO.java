/*
 * Bundles an SPItem with a handler string, both set once by the constructor.
 */
package com.vm.pojo;

import com.lannolix.pojo.SPItem;

public class SPItemDTO {

    public SPItem spItem;
    public String handler;
    public SPItemDTO(SPItem spItem,String handler){
        this.spItem = spItem;
        this.handler = handler;

    }
}
