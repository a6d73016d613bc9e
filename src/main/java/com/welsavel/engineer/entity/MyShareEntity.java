/*
 * Wraps a list of ShareEngineerEntity records, each a group of seven text fields with plain
 * accessors. The list is stored and returned by reference, so edits through either side are
 * shared, and it reads null until set.
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class MyShareEntity {

	private List<ShareEngineerEntity> infoList;

    public List<ShareEngineerEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<ShareEngineerEntity> infoList) {
        this.infoList = infoList;
    }

    public static class ShareEngineerEntity{

        private String AnnualFeeState;
        private String EngineerId;
        private String Name;
        private String Phone;
        private String Status;
        private String HeadImg;
        private String WorkLevel;

		public String getAnnualFeeState() {
			return AnnualFeeState;
		}

		/**
		 * The fields start with a capital letter and the setter parameters start lower case, so
		 * the names differ and a bare assignment writes the field; renaming a parameter to the
		 * field's exact name would turn it into a self-assignment that leaves the field null.
		 */
		public void setAnnualFeeState(String annualFeeState) {
			AnnualFeeState = annualFeeState;
		}

		public String getEngineerId() {
			return EngineerId;
		}

		public void setEngineerId(String engineerId) {
			EngineerId = engineerId;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getPhone() {
			return Phone;
		}

		public void setPhone(String phone) {
			Phone = phone;
		}

		public String getStatus() {
			return Status;
		}

		public void setStatus(String status) {
			Status = status;
		}

		public String getHeadImg() {
			return HeadImg;
		}

		public void setHeadImg(String headImg) {
			HeadImg = headImg;
		}

		public String getWorkLevel() {
			return WorkLevel;
		}

		public void setWorkLevel(String workLevel) {
			WorkLevel = workLevel;
		}
	}
}
