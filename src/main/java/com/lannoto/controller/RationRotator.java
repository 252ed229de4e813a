package com.lannoto.controller;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LannoToConfigData;
import com.lannoto.model.obj.LannoToRation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Hands out the rations of the current config one at a time. A round takes the rations with a
 * weight above 0 in priority order (rations of equal priority in a weighted random order) and
 * ends with null.
 */
public class RationRotator {

	private LannoToConfigCenter configCenter;
	private List<LannoToRation> round;
	private int index;
	private final Random random = new Random();

	public RationRotator(LannoToConfigCenter configCenter) {
		this.configCenter = configCenter;
	}

	public synchronized void setConfigCenter(LannoToConfigCenter configCenter) {
		this.configCenter = configCenter;
	}

	/**
	 * True when the current config holds rations whose weights add up to more than 0.
	 */
	public synchronized boolean hasValidRations() {
		List<LannoToRation> rations = currentRations();
		if (rations == null) {
			return false;
		}
		double sum = 0;
		for (LannoToRation ration : rations) {
			sum += ration.weight;
		}
		return sum > 0;
	}

	/**
	 * newRound starts a new round from the current config; otherwise the round goes on. Null once
	 * every ration of the round has been handed out.
	 */
	public synchronized LannoToRation getNextRation(boolean newRound) {
		if (newRound || round == null) {
			round = buildRound(currentRations());
			index = 0;
		}
		if (index >= round.size()) {
			return null;
		}
		return round.get(index++);
	}

	private List<LannoToRation> currentRations() {
		if (configCenter == null || configCenter.adslefeeConfigDataList == null) {
			return null;
		}
		LannoToConfigData data = configCenter.adslefeeConfigDataList.getCurConfigData();
		return data == null ? null : data.getRationList();
	}

	private List<LannoToRation> buildRound(List<LannoToRation> rations) {
		List<LannoToRation> result = new ArrayList<LannoToRation>();
		if (rations == null) {
			return result;
		}
		// The list is sorted by priority already; each group of equal priority is drawn by weight.
		int i = 0;
		while (i < rations.size()) {
			List<LannoToRation> group = new ArrayList<LannoToRation>();
			int priority = rations.get(i).priority;
			while (i < rations.size() && rations.get(i).priority == priority) {
				if (rations.get(i).weight > 0) {
					group.add(rations.get(i));
				}
				i++;
			}
			while (!group.isEmpty()) {
				double total = 0;
				for (LannoToRation r : group) {
					total += r.weight;
				}
				double pick = random.nextDouble() * total;
				int k = 0;
				while (k < group.size() - 1 && (pick -= group.get(k).weight) >= 0) {
					k++;
				}
				result.add(group.remove(k));
			}
		}
		return result;
	}
}
