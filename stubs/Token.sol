// SPDX-License-Identifier: MIT
// A small ERC20 token that the chain stand-in (chain.js) compiles and deploys at its start, so that
// the wallet's add-token, balance, history and send jobs have a real contract to read and move.
pragma solidity ^0.8.0;

contract Token {
    string public name = "Stand-in Token";
    string public symbol = "STT";
    uint8 public decimals = 18;
    uint256 public totalSupply = 1000000 * 10 ** 18;
    mapping(address => uint256) public balanceOf;

    event Transfer(address indexed from, address indexed to, uint256 value);

    constructor() {
        balanceOf[msg.sender] = totalSupply;
        emit Transfer(address(0), msg.sender, totalSupply);
    }

    function transfer(address to, uint256 value) public returns (bool) {
        require(balanceOf[msg.sender] >= value, "balance too low");
        balanceOf[msg.sender] -= value;
        balanceOf[to] += value;
        emit Transfer(msg.sender, to, value);
        return true;
    }
}
