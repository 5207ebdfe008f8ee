/*
 * Groups ContractsAddableTchrList entries into lists keyed by getInitial(), with keys kept in
 * first-appearance order.
 */
package com.talrorel.api.stdnt.response;

import lombok.Data;
import lombok.ToString;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Data
@ToString
public class ContractsAddableTchrListResponse {
    private Map<String, List<ContractsAddableTchrList>> tchrs = new LinkedHashMap<>();

    public ContractsAddableTchrListResponse() {
    }

    public ContractsAddableTchrListResponse(List<ContractsAddableTchrList> list) {
    	// Null input leaves tchrs empty; initials A, B, A give keys A, B, with both A entries kept
    	// in input order.
    	if (list!=null) {
	        for(ContractsAddableTchrList tchr : list){
	            if(!tchrs.containsKey(tchr.getInitial())){
	                tchrs.put(tchr.getInitial(), new ArrayList<>());
	            }
	            tchrs.get(tchr.getInitial()).add(tchr);
	        }
    	}
    }
}
