// Stand-in for the maker's separate platform SDK (com.zalnerex.platform.hotfix): the school's patch
// list as the server sends it (JSON {"content": [PatchInfo], "changeVersion": n}).
package com.zalnerex.platform.hotfix;

import java.util.List;

public class RemotePatchInfos {

    private List<PatchInfo> content;
    private long changeVersion;

    public List<PatchInfo> getContent() {
        return content;
    }

    public void setContent(List<PatchInfo> content) {
        this.content = content;
    }

    public long getChangeVersion() {
        return changeVersion;
    }

    public void setChangeVersion(long changeVersion) {
        this.changeVersion = changeVersion;
    }

    @Override
    public String toString() {
        return "RemotePatchInfos{changeVersion=" + changeVersion + ", content=" + content + "}";
    }
}
