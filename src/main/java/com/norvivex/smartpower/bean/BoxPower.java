/*
 * Carries a list of per-address electricity readings on top of the inherited Bean fields, and
 * derives ordered lists from a BoxChannel. getDefaultPower builds zero-electricity placeholders,
 * one per channel entry. getSortPower tags each reading with its channel's gatherAddr, groups
 * readings under the entries marked -1, and flattens the groups in ascending key order.
 * getSortPower also writes gatherAddr back into the Data objects it receives.
 */
package com.norvivex.smartpower.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxPower extends Bean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data is bound to a BoxPower instance; the instance methods
     * below can create them with new Data() for that reason.
     */
    public class Data {
        private long addr;
        private float electricity;
        private long gatherAddr;
        private float totalElectricity;

        public long getAddr() {
            return addr;
        }

        public void setAddr(long addr) {
            this.addr = addr;
        }

        public float getElectricity() {
            return electricity;
        }

        public void setElectricity(float electricity) {
            this.electricity = electricity;
        }

        public long getGatherAddr() {
            return gatherAddr;
        }

        public void setGatherAddr(long gatherAddr) {
            this.gatherAddr = gatherAddr;
        }

        public float getTotalElectricity() {
            return totalElectricity;
        }

        public void setTotalElectricity(float totalElectricity) {
            this.totalElectricity = totalElectricity;
        }
    }

    /**
     * Builds one entry per channel entry, in the channel's order, with addr copied and electricity
     * set to 0. Other fields keep their defaults, so gatherAddr is 0. The channel and its data
     * list must not be null, since the loop dereferences both.
     */
    public List<Data> getDefaultPower(BoxChannel channel) {
        List<ChannelData> channelDataList = channel.getData();
        List<Data> result = new ArrayList<>();
        for (ChannelData channelData : channelDataList) {
            Data data = new Data();
            data.setAddr(channelData.getAddr());
            data.setElectricity(0f);
            result.add(data);
        }
        return result;
    }

    public List<Data> getSortPower(BoxChannel channel, List<Data> powerData) {
        // A null channel, null or empty readings, or a channel with no data return the input list
        // unchanged.
        if (channel == null || powerData == null || powerData.isEmpty()) return powerData;
        List<ChannelData> channelData = channel.getData();
        if (channelData == null || channelData.isEmpty()) return powerData;
        // First pass copies gatherAddr from the first channel entry with the same addr. Readings
        // with no matching entry keep whatever gatherAddr they already had.
        for (Data data : powerData) {
            long addr = data.getAddr();
            for (ChannelData channelData1 : channelData) {
                if (channelData1.getAddr() == addr) {
                    data.setGatherAddr(channelData1.getGatherAddr());
                    break;
                }
            }
        }
        // 按gatherAddr分组
        Map<Long, List<Data>> group = new HashMap<>();
        // Each reading whose gatherAddr is -1 heads a group keyed by its own addr. A later head
        // with the same addr replaces the earlier group.
        for (Data data : powerData) {
            if (data.getGatherAddr() == -1) {
                List<Data> group1 = new ArrayList<>();
                group1.add(data);
                group.put(data.getAddr(), group1);
            }
        }
        // Second pass attaches each remaining reading to the group keyed by its gatherAddr. If no
        // such head exists, the reading gets a new group keyed by its own addr, not by the
        // gatherAddr.
        for (Data data : powerData) {
            long gatherAddr = data.getGatherAddr();
            if (gatherAddr == -1) continue;
            if (group.containsKey(gatherAddr)) {
                group.get(gatherAddr).add(data);
            } else {
                List<Data> group1 = new ArrayList<>();
                group1.add(data);
                group.put(data.getAddr(), group1);
            }
        }
        // 按分组排序
        Set<Long> key = group.keySet();
        List<Long> keyList = new ArrayList<>();
        keyList.addAll(key);
        // Groups are emitted in ascending key order, with members in input order. Example: heads 5
        // and 3 (gatherAddr -1), reading 7 with gatherAddr 5 and reading 9 with gatherAddr 4 give
        // groups 3:[3], 5:[5,7] and 9:[9], so the result is 3, 5, 7, 9.
        Collections.sort(keyList);
        List<Data> temp = new ArrayList<>();
        for (long temp1 : keyList) {
            List<Data> list = group.get(temp1);
            temp.addAll(list);
        }
        return temp;
    }
}
