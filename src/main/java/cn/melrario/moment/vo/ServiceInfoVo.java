/*
 * One service entry holding name, URL and image strings, each null until set, plus the inherited
 * shareUrl.
 */
package cn.melrario.moment.vo;

/**
 * 服务入口
 */
public class ServiceInfoVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private String serviceName;
	/**
	 * No URL format is checked; the string is stored exactly as given.
	 */
	private String serviceUrl;
	private String serviceImg;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getServiceImg() {
		return serviceImg;
	}

	public void setServiceImg(String serviceImg) {
		this.serviceImg = serviceImg;
	}
}
