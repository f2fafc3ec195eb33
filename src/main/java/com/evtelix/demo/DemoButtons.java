/*
 * Builds the demo's button column from a static list of id and label items, one Button per item.
 * Each button takes its item id as both tag and view id and sends clicks to the activity's
 * onClick, which switches on that tag.
 */
package com.evtelix.demo;

import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *  Description : 生成button和button绑定监听事件
 */
public class DemoButtons {

    public static List<Item> events = null;

    private static void init(){
        // The list is filled only on the first call; later calls reuse it, for example when the
        // activity is created again.
        if(events == null){
            events = new ArrayList<>();
            events.add(new Item(0,"00 登录"));

            events.add(new Item(1,"01 切换账号"));

            events.add(new Item(2,"02 角色创建上报"));

            events.add(new Item(3,"03 角色登录上报"));

            events.add(new Item(4,"04 角色升级上报"));

            events.add(new Item(5,"05 定额充值"));

            events.add(new Item(6,"06 测试广告"));
        }
    }

    public static void addViews(DemoActivity act, LinearLayout lin){
        init();
        for(int i = 0; i < events.size(); i++){
            Button btn = new Button(act);
            btn.setText(events.get(i).name);
            btn.setTag(events.get(i).id);
            btn.setId(events.get(i).id);
            btn.setOnClickListener(act);
            lin.addView(btn);
        }
    }

    private static class Item{

        public Item(int id, String name){
            this.id = id;
            this.name = name;
        }

        public int id;
        public String name;

    }
}
