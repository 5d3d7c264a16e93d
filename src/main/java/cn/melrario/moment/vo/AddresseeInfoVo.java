/*
 * Plain bean holding an addressee's id, name and sort value; the primitive int fields read 0 until
 * set, so an unset id looks like id 0.
 */
package cn.melrario.moment.vo;

/**
 * 留言回复接收者
 */
public class AddresseeInfoVo extends BaseVo {
	private int AddresseeId;
	private String AddresseeName;
	private int sort;
	public int getAddresseeId() {
		return AddresseeId;
	}
	public void setAddresseeId(int addresseeId) {
		AddresseeId = addresseeId;
	}
	public String getAddresseeName() {
		return AddresseeName;
	}
	public void setAddresseeName(String addresseeName) {
		AddresseeName = addresseeName;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
}
