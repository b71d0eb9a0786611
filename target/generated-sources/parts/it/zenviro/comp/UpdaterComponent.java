package it.zenviro.comp;

public interface UpdaterComponent {

    /**
     * Identifies the service instance that the updates belong to.
     */
    String getServiceInstanceId();

    void setServiceInstanceId(String serviceInstanceId);

    String getUpdSvc();

    String getUpdPar();

	String getUpdExt();

	String getCgr();

	boolean hasUpdateService();

	boolean isOnlySetupFields();

}
