/*
 * Turns a JSON node handed over during delegate-based deserialization into a PostInfo, and stores
 * each non-null result in the feed store under its id, so the parsed post can be found there
 * afterwards.
 */
package de.selririx.service;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.model.PostInfo;

class PostInfoDelegateMapper extends DelegateValueMapper {

    final CustomObjectMapper mapper;
    private FeedStore feedStore;

    public PostInfoDelegateMapper(CustomObjectMapper mapper,CustomObjectMapper mapper2, CustomObjectMapper delegateMapper,Class valueClass,FeedStore feedStore) {
        super(valueClass, delegateMapper);
        this.mapper=mapper;
        this.feedStore=feedStore;
    }

    @Override
    public Object createUsingDelegate(DeserializationContext dc,Object input){
        // A null result from fromJsonNode is returned unchanged and is not stored.
        PostInfo postInfo = PostInfo.fromJsonNode((JsonNode)input);
        if(postInfo!=null){
            feedStore.put(postInfo.getId(),postInfo);
        }
        return postInfo;
    }
}
